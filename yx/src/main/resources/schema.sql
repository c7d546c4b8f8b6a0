-- Schema of the monitoring service (MariaDB), loaded at every start: tables are only created when missing.

CREATE TABLE IF NOT EXISTS dust_record (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  dust DOUBLE, dust_state VARCHAR(16), noise DOUBLE, noise_state VARCHAR(16),
  temperature DOUBLE, temperature_state VARCHAR(16), humidity DOUBLE, humidity_state VARCHAR(16),
  wind_speed DOUBLE, wind_speed_state VARCHAR(16), wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_dust_record_device (device_id, data_time),
  KEY idx_dust_record_time (data_time)
);

CREATE TABLE IF NOT EXISTS dust_five_minute (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  dust DOUBLE, dust_state VARCHAR(16), noise DOUBLE, noise_state VARCHAR(16),
  temperature DOUBLE, temperature_state VARCHAR(16), humidity DOUBLE, humidity_state VARCHAR(16),
  wind_speed DOUBLE, wind_speed_state VARCHAR(16), wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  year INT,
  month INT,
  day INT,
  hour INT,
  minute INT,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_dust_five_minute_device (device_id, year, month, day, hour, minute),
  KEY idx_dust_five_minute_time (data_time)
);

CREATE TABLE IF NOT EXISTS dust_hour (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  dust DOUBLE, dust_state VARCHAR(16), noise DOUBLE, noise_state VARCHAR(16),
  temperature DOUBLE, temperature_state VARCHAR(16), humidity DOUBLE, humidity_state VARCHAR(16),
  wind_speed DOUBLE, wind_speed_state VARCHAR(16), wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  year INT,
  month INT,
  day INT,
  hour INT,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_dust_hour_device (device_id, year, month, day, hour),
  KEY idx_dust_hour_time (data_time)
);

CREATE TABLE IF NOT EXISTS dust_day (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  dust DOUBLE, dust_state VARCHAR(16), noise DOUBLE, noise_state VARCHAR(16),
  temperature DOUBLE, temperature_state VARCHAR(16), humidity DOUBLE, humidity_state VARCHAR(16),
  wind_speed DOUBLE, wind_speed_state VARCHAR(16), wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  year INT,
  month INT,
  day INT,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_dust_day_device (device_id, year, month, day),
  KEY idx_dust_day_time (data_time)
);

CREATE TABLE IF NOT EXISTS odor_record (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  h2s DOUBLE, nh3 DOUBLE, tma DOUBLE, cs2 DOUBLE, ch4s DOUBLE, c8h8 DOUBLE, c2h6s DOUBLE, c2h6s2 DOUBLE, ou DOUBLE,
  h2s_state VARCHAR(16), nh3_state VARCHAR(16), tma_state VARCHAR(16), cs2_state VARCHAR(16), ch4s_state VARCHAR(16),
  c8h8_state VARCHAR(16), c2h6s_state VARCHAR(16), c2h6s2_state VARCHAR(16), ou_state VARCHAR(16),
  wind_speed DOUBLE, wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_odor_record_device (device_id, data_time),
  KEY idx_odor_record_time (data_time)
);

CREATE TABLE IF NOT EXISTS odor_five_minute (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  h2s DOUBLE, nh3 DOUBLE, tma DOUBLE, cs2 DOUBLE, ch4s DOUBLE, c8h8 DOUBLE, c2h6s DOUBLE, c2h6s2 DOUBLE, ou DOUBLE,
  h2s_state VARCHAR(16), nh3_state VARCHAR(16), tma_state VARCHAR(16), cs2_state VARCHAR(16), ch4s_state VARCHAR(16),
  c8h8_state VARCHAR(16), c2h6s_state VARCHAR(16), c2h6s2_state VARCHAR(16), ou_state VARCHAR(16),
  wind_speed DOUBLE, wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  year INT,
  month INT,
  day INT,
  hour INT,
  minute INT,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_odor_five_minute_device (device_id, year, month, day, hour, minute),
  KEY idx_odor_five_minute_time (data_time)
);

CREATE TABLE IF NOT EXISTS odor_hour (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  h2s DOUBLE, nh3 DOUBLE, tma DOUBLE, cs2 DOUBLE, ch4s DOUBLE, c8h8 DOUBLE, c2h6s DOUBLE, c2h6s2 DOUBLE, ou DOUBLE,
  h2s_state VARCHAR(16), nh3_state VARCHAR(16), tma_state VARCHAR(16), cs2_state VARCHAR(16), ch4s_state VARCHAR(16),
  c8h8_state VARCHAR(16), c2h6s_state VARCHAR(16), c2h6s2_state VARCHAR(16), ou_state VARCHAR(16),
  wind_speed DOUBLE, wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  year INT,
  month INT,
  day INT,
  hour INT,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_odor_hour_device (device_id, year, month, day, hour),
  KEY idx_odor_hour_time (data_time)
);

CREATE TABLE IF NOT EXISTS odor_day (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT NOT NULL,
  h2s DOUBLE, nh3 DOUBLE, tma DOUBLE, cs2 DOUBLE, ch4s DOUBLE, c8h8 DOUBLE, c2h6s DOUBLE, c2h6s2 DOUBLE, ou DOUBLE,
  h2s_state VARCHAR(16), nh3_state VARCHAR(16), tma_state VARCHAR(16), cs2_state VARCHAR(16), ch4s_state VARCHAR(16),
  c8h8_state VARCHAR(16), c2h6s_state VARCHAR(16), c2h6s2_state VARCHAR(16), ou_state VARCHAR(16),
  wind_speed DOUBLE, wind_direction VARCHAR(32),
  status VARCHAR(16) NOT NULL,
  data_time DATETIME NOT NULL,
  year INT,
  month INT,
  day INT,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_odor_day_device (device_id, year, month, day),
  KEY idx_odor_day_time (data_time)
);

CREATE TABLE IF NOT EXISTS device (
  id INT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(64) NOT NULL,
  name VARCHAR(128) NOT NULL,
  type VARCHAR(16) NOT NULL,
  associate_id INT,
  create_time DATETIME,
  update_time DATETIME,
  UNIQUE KEY uk_device_code (code)
);

CREATE TABLE IF NOT EXISTS alarm_setting (
  id INT AUTO_INCREMENT PRIMARY KEY,
  factor_type VARCHAR(32) NOT NULL,
  factor_unit VARCHAR(32),
  upper DOUBLE,
  lower DOUBLE,
  create_time DATETIME,
  update_time DATETIME,
  UNIQUE KEY uk_alarm_setting_factor (factor_type)
);

CREATE TABLE IF NOT EXISTS alarm_record (
  id INT AUTO_INCREMENT PRIMARY KEY,
  device_id INT,
  factor_type VARCHAR(32),
  factor_unit VARCHAR(32),
  current DOUBLE,
  type VARCHAR(16),
  upper DOUBLE,
  lower DOUBLE,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_alarm_record_device (device_id, create_time)
);

CREATE TABLE IF NOT EXISTS file (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  path VARCHAR(512),
  path_type INT,
  look_count INT,
  longitude VARCHAR(32),
  latitude VARCHAR(32),
  patrol_record_id INT,
  create_time DATETIME,
  update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(64) NOT NULL,
  password VARCHAR(100) NOT NULL,
  people_name VARCHAR(64),
  move_phone_number VARCHAR(32),
  fix_phone_number VARCHAR(32),
  email VARCHAR(128),
  id_card VARCHAR(32),
  picture_id INT,
  last_up_time BIGINT,
  last_up_way VARCHAR(16),
  last_up_ip VARCHAR(64),
  create_time DATETIME,
  update_time DATETIME,
  UNIQUE KEY uk_sys_user_name (user_name)
);

CREATE TABLE IF NOT EXISTS sys_roles (
  id INT AUTO_INCREMENT PRIMARY KEY,
  role_name VARCHAR(64) NOT NULL,
  create_time DATETIME,
  update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_user_roles (
  id INT AUTO_INCREMENT PRIMARY KEY,
  sys_user_id INT NOT NULL,
  roles_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS sys_resources (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  path VARCHAR(128),
  parent_id INT NOT NULL DEFAULT 0,
  type INT NOT NULL,
  create_time DATETIME,
  update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_roles_resources (
  id INT AUTO_INCREMENT PRIMARY KEY,
  roles_id INT NOT NULL,
  resources_id INT NOT NULL
);
