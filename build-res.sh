#!/usr/bin/env bash
# Build step of pom.xml: unpacks the AARs that Maven copied, puts their classes where javac and the tests see them,
# compiles src/main/res with the AARs' res/ into R classes and the resource package (aapt), and writes
# the config from which Robolectric loads the app's manifest, assets and resources.
set -euo pipefail
target=$1
main=$(cd "$(dirname "$0")" && pwd)/src/main
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=(-S "$main/res")
packages=()
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" -A "$main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# aapt writes a Manifest.java for the declared permission; the committed one stays
rm -f "$gen/com/obrovan/dhradio/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$target/app.ap_
android_custom_package=com.obrovan.dhradio
END
