#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
#  1. puts the classes of the AARs copied by maven-dependency-plugin on the class path
#     (compile-scope AARs -> target/classes, test-only AARs -> target/test-classes)
#  2. runs aapt: R.java for the app and every AAR package with resources, plus the
#     compiled resource APK that Robolectric's binary resource mode loads.
# Args: <basedir> <build dir>
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# maven-dependency-plugin copied the AARs (it has no unarchiver for .aar) into target/aar/{main,test}
"$JAVA" "$BASEDIR/build/ExtractAars.java" "$TARGET/aar/main" "$TARGET/classes"
"$JAVA" "$BASEDIR/build/ExtractAars.java" "$TARGET/aar/test" "$TARGET/test-classes"

# aapt: app resources first (first -S wins), then each AAR's res/.
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$TARGET"/aar/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  RES_ARGS+=(-S "${d}res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# apklibs (sources and res, copied by maven-dependency-plugin into target/apklib): each is unpacked
# beside its file, its src/ goes to target/apklib/src (a source root, see pom.xml), its res/ to aapt.
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
rm -rf "$TARGET/apklib/src"
for f in "$TARGET"/apklib/*.apklib; do
  [ -f "$f" ] || continue
  d="${f%.apklib}"
  rm -rf "$d"; mkdir -p "$d" "$TARGET/apklib/src"
  (cd "$d" && "$JAR" xf "$f")
  cp -r "$d/src/." "$TARGET/apklib/src/"
  RES_ARGS+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")"); fi
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  "${EXTRA[@]}" \
  -F "$OUT/resources.ap_"
set +x
# the app's Manifest.java (its permission names) is a source file of the project itself
rm -f "$GEN/com/dradario/rhy/XJSJ/Manifest.java"
