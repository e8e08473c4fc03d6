#!/usr/bin/env bash
# Starts the server stand-in, then the app's launcher under Robolectric (StartExample prints the home screen).
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
bash tools/install-build-deps.sh
mkdir -p target
java stubs/server/ApiServer.java "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
until grep -q '^key: ' target/server.log; do sleep 1; done
mvn -B test -Dtest=StartExample -Dobu.api.url="http://127.0.0.1:$PORT/" \
  -Dobu.api.key="$(sed -n 's/^key: //p' target/server.log)" | grep -E '^(首次启动|首页|按钮|广告)|Tests run:|BUILD|ERROR'
