#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# has copied every .aar (compile and test scope, transitive) to target/aar/.
#  - classes.jar (and libs/*.jar) of each AAR -> target/classes, so that javac and surefire see them
#  - aapt: R.java for the app and every library package that has res/, and the resources package
#  - com/android/tools/test_config.properties, which tells Robolectric where those are
# Needs the Debian packages aapt, android-framework-res and unzip.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
APP_PACKAGE=app.galbevo.luckywukong
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The first commit's BuildConfig.java and Manifest.java are the only copies of those classes.
find "$T/generated-sources/r" \( -name Manifest.java -o -name BuildConfig.java \) -delete

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
