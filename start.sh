#!/usr/bin/env bash
# Starts the service (port 8080, /yx) in Asia/Shanghai time with the stand-ins of stubs/ it needs:
# the device cloud on 127.0.0.1:18090. MariaDB and Redis must run (.ci/run makes sure of both).
set -euo pipefail
cd "$(dirname "$0")"
[ -f 001_yx/target/yx-1.0.0.jar ] || mvn -B -ntp -q install -DskipTests
FASTJSON="$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar"

java -cp "stubs/device-cloud/target/device-cloud-1.0.0.jar:$FASTJSON" \
    com.valdanix.platform.device.cloud.stub.DeviceCloudServer 18090 stub-access-key stub-access-secret &
trap 'kill $(jobs -p) 2>/dev/null' EXIT

java -Duser.timezone=Asia/Shanghai --add-opens java.base/java.lang.invoke=ALL-UNNAMED \
    -jar 001_yx/target/yx-1.0.0.jar "$@"
