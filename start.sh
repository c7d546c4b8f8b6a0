#!/usr/bin/env bash
# Starts the service (port 8080, /yx) in Asia/Shanghai time with the stand-ins of stubs/ it needs:
# the video platform behind a CONNECT proxy on 127.0.0.1:18091, and the device cloud on
# https://127.0.0.1:18090 with the video platform's key, both trusted through its trust store.
# MariaDB and Redis must run (.ci/run makes sure of both).
set -euo pipefail
cd "$(dirname "$0")"
[ -f yx/target/yx-1.0.0.jar ] || mvn -B -ntp -q install -DskipTests
FASTJSON="$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar"
YS_DIR="$PWD/target/ys-open"

java -cp "stubs/ys-open/target/ys-open-1.0.0.jar:$FASTJSON" com.valdanix.stub.ys.YsOpenServer \
    --proxy-port=18091 --app-key=stub-ys-app-key --app-secret=stub-ys-app-secret --dir="$YS_DIR" &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
for _ in $(seq 1 30); do [ -f "$YS_DIR/ys-open-truststore.p12" ] && break; sleep 1; done
java -Djavax.net.ssl.keyStore="$YS_DIR/ys-open-keystore.p12" -Djavax.net.ssl.keyStorePassword=ys-open-stub \
    -cp "stubs/device-cloud/target/device-cloud-1.0.0.jar:$FASTJSON" \
    com.valdanix.platform.device.cloud.stub.DeviceCloudServer 18090 stub-access-key stub-access-secret &

java -Duser.timezone=Asia/Shanghai --add-opens java.base/java.lang.invoke=ALL-UNNAMED \
    -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=18091 \
    -Djavax.net.ssl.trustStore="$YS_DIR/ys-open-truststore.p12" -Djavax.net.ssl.trustStorePassword=ys-open-stub \
    -jar yx/target/yx-1.0.0.jar "$@"
