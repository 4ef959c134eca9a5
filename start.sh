#!/usr/bin/env bash
# The program's start: builds, then runs it in Robolectric and plays the game's part.
#   ./start.sh [--set meta-data-name=value]... [-Dname=value]... [script-file]    (without a script it reads standard input)
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test >&2
mkdir -p target/start/cfg
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
  -cp "target/start/cfg:target/test-classes:target/classes:$(cat target/start.cp)" com.dh.start.Start "$@"
