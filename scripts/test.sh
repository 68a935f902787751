#!/bin/bash
# Build everything, then run the tests of bundle com.zalridor.tests inside the started workbench.
# Prints "N passed, N failed" and exits non-zero on a failure. env TESTS=<regex on class name> selects classes.
set -u
ROOT=$(cd "$(dirname "$0")/.." && pwd)
if [ "${NOBUILD:-0}" != 1 ]; then
  (cd "$ROOT" && mvn -B -q package -DskipTests) || { echo "build failed"; exit 1; }
fi
WS=$(mktemp -d)
JAVA_OPTS="-Dzalridor.runTests=true -Dzalridor.tests=${TESTS:-.*} -Dzalridor.sdk=$ROOT/stubs/framework" \
  timeout 900 "$ROOT/scripts/start.sh" "$WS"
rc=$?; rm -rf "$WS"; echo "exit code $rc"; exit $rc
