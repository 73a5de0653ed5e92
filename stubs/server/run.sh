#!/usr/bin/env bash
# Starts the stand-in server (REST, MQTT, IMAP/SMTP) in the background on loopback and waits until
# its ports answer. "run.sh stop" stops it. "run.sh --owned" (Maven's call) starts one that ends with
# the process that runs this script. Ports: server.properties. Log: target/server.log.
set -euo pipefail
cd "$(dirname "$0")"
PID_FILE=target/server.pid
prop() { sed -n "s/^$1=//p" server.properties | tr -d '[:space:]'; }
running() { [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; }

if [ "${1:-}" = "stop" ]; then
    if running; then
        kill "$(cat "$PID_FILE")"
        for _ in $(seq 50); do running || break; sleep 0.2; done
        echo "stopped"
    else
        echo "not running"
    fi
    rm -f "$PID_FILE"
    exit 0
fi

# A server whose build is over is ending: wait for it rather than take it.
if running && [ -f target/server.owner ] && ! kill -0 "$(cat target/server.owner)" 2>/dev/null; then
    for _ in $(seq 100); do running || break; sleep 0.1; done
fi
if running; then echo "already running (pid $(cat "$PID_FILE"))"; exit 0; fi
rm -f target/server.owner
HOST=$(prop bind.address)
for key in rest.port mqtt.port imap.port imaps.port smtp.port smtps.port; do
    if (exec 3<>"/dev/tcp/$HOST/$(prop "$key")") 2>/dev/null; then
        echo "port $(prop "$key") ($key) on $HOST is taken by another process (another clone's stand-in?): stop it first" >&2
        exit 1
    fi
done
OWNER=()
if [ "${1:-}" = "--owned" ]; then
    OWNER=("-Dstub.owner=$PPID")
    mkdir -p target && echo "$PPID" > target/server.owner
fi
if [ ! -f target/stub-server.jar ] || [ -n "$(find src pom.xml -newer target/stub-server.jar | head -1)" ]; then
    mvn -q -B -Dstyle.color=never -f pom.xml package 2>&1 | sed "s/\x1b\[[0-9;]*m//g"
fi
mkdir -p target
# IMAPS/SMTPS certificate (self-signed, localhost); the tests trust target/mail.p12 (pom.xml).
[ -f target/mail.p12 ] || keytool -genkeypair -alias mail -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
    -validity 36500 -storetype PKCS12 -keystore target/mail.p12 -storepass changeit -keypass changeit 2>/dev/null
nohup java "${OWNER[@]}" -Dorg.slf4j.simpleLogger.defaultLogLevel=warn -Dgreenmail.tls.keystore.file=target/mail.p12 -Dgreenmail.tls.keystore.password=changeit -cp "target/stub-server.jar:target/lib/*" stub.Main server.properties > target/server.log 2>&1 &
echo $! > "$PID_FILE"
for key in rest.port mqtt.port imap.port imaps.port smtp.port smtps.port; do
    port=$(prop "$key")
    for i in $(seq 150); do
        if (exec 3<>"/dev/tcp/$HOST/$port") 2>/dev/null; then break; fi
        if ! running || [ "$i" = 150 ]; then
            echo "server did not start, see stubs/server/target/server.log" >&2
            tail -20 target/server.log >&2
            exit 1
        fi
        sleep 0.2
    done
done
echo "stand-in server running (pid $(cat "$PID_FILE")) on $HOST: REST $(prop rest.port), MQTT $(prop mqtt.port), IMAP $(prop imap.port), IMAPS $(prop imaps.port), SMTP $(prop smtp.port), SMTPS $(prop smtps.port)"
