#!/usr/bin/env bash
# Starts the game stand-in (stubs/launcher) with the Google Fonts stand-in (stubs/fontserver) on
# loopback and the mod's settings pointing at it; the player's commands come on standard input.
# Usage: bash stubs/play.sh [game directory, default ./run]
# Environment: FONT_SERVER_PORT (default 8719), GOOGLE_FONTS_API_KEY (the key the stand-in accepts).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
cp="target/classes:$(cat target/classpath.txt)"
port=${FONT_SERVER_PORT:-8719}
java -cp "$cp" fontserver.FontServer "$port" "${GOOGLE_FONTS_API_KEY:-stand-in-key}" target/fontserver.p12 >&2 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
url=https://127.0.0.1:$port
java -cp "$cp" -Djavax.net.ssl.trustStore=target/fontserver.p12 -Djavax.net.ssl.trustStorePassword=stand-in \
    -Di_want_a_better_font.api_url="$url/webfonts/v1/webfonts?sort=popularity&key=" \
    -Di_want_a_better_font.metadata_url="$url/metadata/fonts" \
    -Di_want_a_better_font.css_url="$url/css2?family=" \
    launcher.GameLauncher "${1:-run}"
