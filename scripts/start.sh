#!/bin/bash
# Start the assembled Eclipse IDE with the framework plug-ins.
# usage: scripts/start.sh <workspace-dir> [extra eclipse args...]
# Build first with `mvn -B package -DskipTests`. Without a display it runs under xvfb-run.
set -u
ROOT=$(cd "$(dirname "$0")/.." && pwd); E=$ROOT/product/target/eclipse
WS=${1:?usage: scripts/start.sh <workspace-dir>}; shift
mkdir -p "$WS"; CFG=$(mktemp -d)
cp "$E/configuration/config.ini" "$CFG/"      # fresh configuration area per run
OSGI=$(ls "$E/plugins" | grep -E '^org\.eclipse\.osgi[-_][0-9].*\.jar$')
LAUNCHER=$(ls "$E/plugins" | grep -E '^org\.eclipse\.equinox\.launcher[-_][0-9].*\.jar$')
RUN=(java ${JAVA_OPTS:-} -jar "$E/plugins/$LAUNCHER" -install "$E" -framework "file:$E/plugins/$OSGI"
     -configuration "$CFG" -data "$WS" -consoleLog -application org.eclipse.ui.ide.workbench "$@")
if [ -z "${DISPLAY:-}" ]; then RUN=(xvfb-run -a -s "-screen 0 1600x1000x24" "${RUN[@]}"); fi
# exit code 23 is the workbench asking to be started again (e.g. after the language is switched)
while "${RUN[@]}"; rc=$?; [ $rc = 23 ]; do :; done
rm -rf "$CFG"; exit $rc
