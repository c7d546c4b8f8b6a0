-- Seed data, loaded at every start; fixed ids make it insert nothing the second time.
-- The login user admin / 123456 (BCrypt), its role, and the web (type 1) and app (type 2) menus granted to that role.
INSERT IGNORE INTO sys_user (id, user_name, password, people_name, create_time, update_time) VALUES
  (1, 'admin', '$2a$10$q6vGdkUa7ALRZFQ.4KedgOX2is9sr2CQp1QTqeEyqnoKQ00pG3Jua', '管理员', NOW(), NOW());
INSERT IGNORE INTO sys_roles (id, role_name, create_time, update_time) VALUES (1, '管理员', NOW(), NOW());
INSERT IGNORE INTO sys_user_roles (id, sys_user_id, roles_id) VALUES (1, 1, 1);
INSERT IGNORE INTO sys_resources (id, name, path, parent_id, type, create_time, update_time) VALUES
  (1, '首页', '/homepage', 0, 1, NOW(), NOW()),
  (2, '扬尘-实时记录', '/dustRecord', 0, 1, NOW(), NOW()),
  (3, '扬尘-历史数据-天', '/dustDay', 0, 1, NOW(), NOW()),
  (4, '恶臭实时记录', '/odorRecord', 0, 1, NOW(), NOW()),
  (5, '恶臭-历史数据-天', '/odorDay', 0, 1, NOW(), NOW()),
  (6, '恶臭监测报表', '/odorReport', 0, 1, NOW(), NOW()),
  (7, '其它分析', '/otherAnalysis', 0, 1, NOW(), NOW()),
  (8, '玫瑰图', '/roseDiagram', 0, 1, NOW(), NOW()),
  (9, '趋势对比', '/trendComparison', 0, 1, NOW(), NOW()),
  (10, '数据管理', '/dataManage', 0, 1, NOW(), NOW()),
  (11, '报警设置', '/alarmSetting', 0, 1, NOW(), NOW()),
  (12, '报警历史', '/alarmRecord', 0, 1, NOW(), NOW()),
  (13, '设备', '/device', 0, 1, NOW(), NOW()),
  (14, '用户管理', '/sysUser', 0, 1, NOW(), NOW()),
  (15, '角色管理', '/sysRoles', 0, 1, NOW(), NOW()),
  (16, '权限管理', '/sysResources', 0, 1, NOW(), NOW()),
  (17, '摄像头', '/camera', 0, 1, NOW(), NOW()),
  (18, '首页', '/homepage', 0, 2, NOW(), NOW()),
  (19, '恶臭实时记录', '/odorRecord', 0, 2, NOW(), NOW()),
  (20, '扬尘-实时记录', '/dustRecord', 0, 2, NOW(), NOW());
INSERT IGNORE INTO sys_roles_resources (id, roles_id, resources_id) VALUES
  (1, 1, 1),
  (2, 1, 2),
  (3, 1, 3),
  (4, 1, 4),
  (5, 1, 5),
  (6, 1, 6),
  (7, 1, 7),
  (8, 1, 8),
  (9, 1, 9),
  (10, 1, 10),
  (11, 1, 11),
  (12, 1, 12),
  (13, 1, 13),
  (14, 1, 14),
  (15, 1, 15),
  (16, 1, 16),
  (17, 1, 17),
  (18, 1, 18),
  (19, 1, 19),
  (20, 1, 20);
