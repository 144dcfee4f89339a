#!/usr/bin/env bash
# Starts the stand-in score server and portal from stubs/, then the game in MicroEmulator's
# window (under Xvfb on display :99 when there is no display).
# Usage: ./start.sh [WRAPPER | CavemansCricket_M2]   (WRAPPER, the portal wrapper, by default)
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target
java stubs/ScoreServer.java 8765 &
java stubs/PortalServer.java 8766 &
trap 'kill $(jobs -p) 2>/dev/null' EXIT INT TERM
for port in 8765 8766; do
    until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done
done
if [ -z "$DISPLAY" ]; then
    Xvfb :99 -screen 0 800x600x24 &
    export DISPLAY=:99
    sleep 1
fi
java -Dscores.server=127.0.0.1:8765 -Dportal.url=http://127.0.0.1:8766/portal/ \
    -cp target/microemulator-2.0.4.jar:target/cavemans-cricket.jar org.microemu.app.Main "${1:-WRAPPER}"
