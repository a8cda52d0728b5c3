#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aars (compile+runtime) and target/test-aars (all scopes). Unpacks them, puts their classes
# on the classpath, merges every res/ with Debian's aapt (API-29 framework-res.apk), generates R.java
# for the app, com.solbevex.auth:com.solbevex.news and every AAR package, and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
EXTRA_PACKAGES=com.solbevex.auth:com.solbevex.news
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/unpacked" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES_ARGS=(); PKGS=$EXTRA_PACKAGES
# target/aars: compile+runtime AARs; target/test-aars: all AARs incl. test scope (Robolectric needs
# androidx.test:monitor, an AAR). AAR bytecode (+ bundled libs/*.jar) is extracted straight into
# target/classes (test-only AARs into target/test-classes): it is then on kotlinc's, javac's and
# surefire's classpath without listing each jar in the pom.
for aar in "$T"/test-aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/unpacked/$n
  if [ -f "$T/aars/$n.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    # aapt2-era syntax that aapt (v1) rejects, rewritten in the library's values*.xml:
    #  - <attr name="android:lStar"/>: API 31 attr missing from the API-29 framework-res.apk (core >= 1.7)
    #  - <id name="x"/> -> <item type="id" name="x"/>               (lifecycle 2.6, savedstate 1.2, activity 1.8)
    #  - <attr format=".." name="android:x"/> -> no format          (constraintlayout 2.2 "already defined")
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e '/<attr name="android:lStar"\/>/d' \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    RES_ARGS+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then PKGS="$PKGS:$pkg"; fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

PKGS=$(echo "$PKGS" | tr ":" "\n" | grep -vx com.solbevex.idiom | sort -u | paste -sd:)

# app res first: with several -S the leftmost wins; --auto-add-overlay lets libraries add resources.
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  -I "$FW" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# give back the styleable index core's ColorStateListInflaterCompat reads (we dropped android:lStar)
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 sed -i -E \
  's/^(\s*public static (final )?int )ColorStateListItem_lStar( ?= ?[0-9]+;)/&\n\1ColorStateListItem_android_lStar\3/'

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.solbevex.idiom
PROPS
echo "aapt: $(echo "$PKGS" | tr ':' '\n' | wc -l) R packages, $(( ${#RES_ARGS[@]} / 2 )) library res dirs"
