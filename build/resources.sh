#!/usr/bin/env bash
# Maven step (generate-sources): unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes into target/classes, lets aapt write R.java and the resource APK, and
# tells Robolectric where that APK and the manifest are.
# Usage: build/resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_dirs=(-S src/main/res -S stubs/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.cardview's R is committed under src/main/java.
        [ "$package" != androidx.cardview ] && packages+=("$package")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_dirs[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.au.valdeNex
EOF
