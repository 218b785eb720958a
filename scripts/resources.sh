#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class path and
# makes R and the resource table with Debian's aapt from src/main/res and the AARs' res.
# Argument: the build folder (target).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar/unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar/unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res_args=(-S "$base/src/main/res")
packages=()
for scope in main test; do
  [ -d "$out/aar/$scope" ] || continue
  classes=$out/classes; [ $scope = test ] && classes=$out/test-classes
  while IFS= read -r aar; do
    dir=$out/aar/unpacked/$scope/$(basename "$aar" .aar)-$RANDOM
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ $scope = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done < <(find "$out/aar/$scope" -name '*.aar' | sort)
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$out/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$out/resources.apk"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=org.valtebex.sas
PROPS
