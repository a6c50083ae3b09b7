#!/bin/bash
# Starts the program in a real Eclipse workbench made of the bundles Maven resolved (target/wb/plugins).
#   ./launch.sh [JAVA_ARGS...]       build (mvn package, no tests), then start the program on $DISPLAY
#   ./launch.sh test [JAVA_ARGS...]  run the workbench tests (test fragment target/test-classes); mvn verify calls it
#   ./launch.sh manifest             write target/MANIFEST.MF = META-INF/MANIFEST.MF + Export-Package; mvn calls it
# Env: STUB_USER (user the server stub logs in, default "tester"), WB_TIMEOUT (seconds, default 1800).
set -e
H=$(cd "$(dirname "$0")" && pwd); T=$H/target; W=$T/wb; P=$W/plugins; X=$W/extra
MODE=start; case "$1" in test|manifest) MODE=$1; shift;; esac
wrap() { awk '{ s=$0; print substr(s,1,70); s=substr(s,71); while (length(s)) { print " " substr(s,1,69); s=substr(s,70) } }'; }

if [ $MODE = manifest ]; then
  EXP=$(cd "$T/classes" && find . -name '*.class' | sed 's#^\./##; s#/[^/]*$##' | sort -u | tr / . | paste -sd,)
  { sed "/^\s*$/d" "$H/META-INF/MANIFEST.MF"; [ -z "$EXP" ] || echo "Export-Package: $EXP" | wrap; } > "$T/MANIFEST.MF"
  exit 0
fi
[ $MODE = start ] && mvn -B -q -f "$H/pom.xml" -DskipTests package
JAR=$T/de.vw.exam.client.design.ad.jar
[ -f "$JAR" ] && [ -d "$P" ] || { echo "launch.sh: $JAR or $P missing: run mvn package" >&2; exit 1; }
if [ -z "$DISPLAY" ]; then
  [ $MODE = test ] || { echo "launch.sh: no DISPLAY" >&2; exit 1; }
  exec xvfb-run -a -s '-screen 0 1280x1024x24' bash "$0" test "$@"
fi

# Bundles Maven does not give as such: batik & co. merged into one bundle org.apache.batik.css (e4.ui.css.core
# requires it), the GEF compatibility fragment (stubs/gef-compat) and the server stub fragment (stubs/server).
mkdir -p "$X"; CP=$(ls "$P"/*.jar | paste -sd:)
if [ ! -f "$X/org.apache.batik.css.jar" ]; then
  B=$(mktemp -d)
  for j in "$P"/batik-*.jar "$P"/xmlgraphics-commons-*.jar "$P"/xml-apis-ext-*.jar; do (cd "$B" && unzip -qo "$j"); done
  rm -f "$B"/META-INF/MANIFEST.MF
  EXP=$(cd "$B" && find . -name '*.class' | sed 's#^\./##; s#/[^/]*$##' | sort -u | tr / . |
    awk '{ printf "%s%s;version=\"%s\"", (NR>1?",":""), $0, ($0 ~ /^org\.w3c\.css\.sac/ ? "1.3.0" : "1.19.0") }')
  printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\nExport-Package: %s\nDynamicImport-Package: *\n' "$EXP" | wrap > "$B.mf"
  jar cfm "$X/org.apache.batik.css.jar" "$B.mf" -C "$B" .; rm -rf "$B" "$B.mf"
fi
G=$H/stubs/gef-compat
if [ ! -f "$X/org.eclipse.gef.compat.jar" ] || [ -n "$(find "$G" -newer "$X/org.eclipse.gef.compat.jar")" ]; then
  rm -rf "$X/gef"; javac -nowarn --release 17 -cp "$CP" -d "$X/gef" $(find "$G/src" -name '*.java')
  jar cfm "$X/org.eclipse.gef.compat.jar" "$G/META-INF/MANIFEST.MF" -C "$X/gef" .
fi
EXTRA=("$X/org.apache.batik.css.jar" "$X/org.eclipse.gef.compat.jar" "$JAR" "$H/bundles/de.vw.exam.client.common.diagram")
SRV=()
if [ -d "$H/stubs/server/src" ]; then
  S=$H/stubs/server; rm -rf "$X/server"; mkdir -p "$X/server"
  javac -nowarn --release 17 -encoding UTF-8 -proc:none -cp "$CP:$JAR" -d "$X/server" $(find "$S/src" -name '*.java')
  cp -r "$S/META-INF" "$X/server/"; [ ! -d "$S/data" ] || cp -r "$S/data" "$X/server/"
  # the start keeps the server's working copy (saved changes survive a restart); each test run gets a fresh one
  if [ $MODE = test ]; then SW=$W/test-server; rm -rf "$SW"; else SW=$H/work/server; fi
  mkdir -p "$SW"; EXTRA+=("$X/server")
  SRV=(-Dexam.server=de.vw.exam.server.stub.StubServer "-Dexam.server.workdir=$SW" "-Dexam.user=${STUB_USER:-tester}")
fi
APP=de.vw.exam.client.design.ad.application
[ $MODE = test ] && { APP=de.vw.exam.client.design.ad.testapplication; EXTRA+=("$T/test-classes"); }

OSGI=$(ls "$P"/org.eclipse.osgi-[0-9]*.jar); LAUNCHER=$(ls "$P"/org.eclipse.equinox.launcher-[0-9]*.jar)
BL=""
for j in "$P"/*.jar "${EXTRA[@]}"; do
  case "$(basename "$j")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*|batik-*|xmlgraphics-commons-*|xml-apis-ext-*) continue;;
    junit-*|opentest4j-*|apiguardian-*) [ $MODE = test ] || continue; s='';;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s='@2:start';;
    org.eclipse.core.runtime-*) s='@start';;
    *) s='';;
  esac
  BL="$BL${BL:+,}reference:file:$j$s"
done
R=$W/run-$MODE; rm -rf "$R"; mkdir -p "$R/configuration"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\neclipse.application=%s\n' "$BL" "$APP" > "$R/configuration/config.ini"
export GDK_BACKEND=x11 NO_AT_BRIDGE=1
CMD=(java -Dosgi.framework="file:$OSGI" "${SRV[@]}" "$@" -jar "$LAUNCHER"
  -configuration "$R/configuration" -data "$R/workspace" -consoleLog -nosplash -clean)
[ $MODE = start ] && exec "${CMD[@]}"

# test: pass only when the workbench ran at least one test, none failed, and it closed with exit code 0
timeout -k 20 "${WB_TIMEOUT:-1800}" "${CMD[@]}" 2>&1 | tee "$W/test.log"; rc=${PIPESTATUS[0]}
RES=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$W/test.log" | tail -1)
if [ $rc -ne 0 ] || ! [[ "$RES" =~ ^[1-9][0-9]*\ passed,\ 0\ failed$ ]]; then
  echo "WORKBENCH TESTS FAILED (exit code $rc, result: ${RES:-no result line}; log: $W/test.log)" >&2; exit 1
fi
