#!/usr/bin/env bash
# Starts the game under Robolectric with the launcher, which reads its commands from standard
# input (see README). Builds first; Maven's own output goes to target/play-build.log.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$root/target"
mvn -B -q -f "$root/pom.xml" test-compile dependency:build-classpath -Dmdep.outputFile="$root/target/classpath.txt" \
  -Dmdep.includeScope=test > "$root/target/play-build.log" 2>&1 || { cat "$root/target/play-build.log"; exit 1; }
exec java -Djdk.net.hosts.file="$root/stubs/hosts" -Drobolectric.usePreinstrumentedJars=false \
  -cp "$root/target/test-classes:$root/target/classes:$root/target/test-lib/monitor/classes.jar:$(cat "$root/target/classpath.txt")" \
  com.jalrilor.smalite.smaLauncher
