#!/usr/bin/env bash
# Android resource step for a Maven (no Gradle) build. Called by exec-maven-plugin in generate-sources.
#   $1 main source dir (holds AndroidManifest.xml, res/, assets/)   $2 build dir (target)
#   $3 app package   $4 framework-res.apk (aapt -I)
# Needs Debian packages: aapt android-framework-res unzip
# Inputs : target/aars/main/*.aar and target/aars/test/*.aar (copied by maven-dependency-plugin)
#          (the classes of the main AARs are NOT handled here: module android-deps makes a jar of them)
# Outputs: target/generated-sources/r/**/R.java   (app package + every AAR package)
#          target/android/resources.ap_             (binary resources for Robolectric)
#          target/test-aar-classes/**               (classes of test-only AARs, e.g. androidx.test:monitor;
#                                                    surefire additionalClasspathElements)
#          target/test-classes/com/android/tools/test_config.properties  (tells Robolectric where all this is)
set -euo pipefail
MAIN=$1; TARGET=$2; PKG=$3; FRAMEWORK=$4
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

MANIFEST=$MAIN/AndroidManifest.xml
RES=$MAIN/res
ASSETS=$MAIN/assets
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android
rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT" "$TARGET/test-classes/com/android/tools"

# explode each .aar (a zip: classes.jar, res/, AndroidManifest.xml, R.txt, libs/) into target/aars/x/main/<name>/
shopt -s nullglob
rm -rf "$TARGET/aars/x/main"; mkdir -p "$TARGET/aars/x/main"
for a in "$TARGET"/aars/main/*.aar; do
  unzip -qo "$a" -d "$TARGET/aars/x/main/$(basename "$a" .aar)"
done
# aapt2-only syntax that Debian's aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
for f in "$TARGET"/aars/x/main/*/res/values*/*.xml; do
  grep -q '<id ' "$f" && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
done
pkgs=(); resargs=()
for d in "$TARGET"/aars/x/main/*/; do
  d=${d%/}
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
done
bash "$(dirname "$0")/aar-classes.sh" "$TARGET/aars/test" "$TARGET/test-aar-classes"

appres=(); [ -d "$RES" ] && appres=(-S "$RES")
assets=(); if [ -d "$ASSETS" ]; then assets=(-A "$ASSETS"); else mkdir -p "$OUT/assets"; ASSETS=$OUT/assets; fi
extra=$(IFS=:; echo "${pkgs[*]}")

cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" "${appres[@]}" "${resargs[@]}" "${assets[@]}"
  -I "$FRAMEWORK" -J "$GEN" ${extra:+--extra-packages "$extra"}
  -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"
if ! "${cmd[@]}"; then
  echo "android-res.sh: aapt failed; command: $(cat "$OUT/aapt-command.txt")" >&2
  exit 1
fi

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$ASSETS
android_custom_package=$PKG
PROPS
echo "android-res.sh: R.java for $PKG + ${#pkgs[@]} library packages, $((${#resargs[@]}/2)) AAR res dirs"
