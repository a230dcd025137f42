#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR dependencies into target/classes, has Debian's
# aapt make R for the app and every library package, and packs the resources that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
target=target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" $target/classes $target/test-classes
res_args=()
packages=()
for aar in $(tr ':' '\n' < $target/aars.txt); do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $target/classes -x 'META-INF/*'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" -J $gen -F $target/resources.ap_
mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.Privanex.kurulusosmanwallpaper.sortscript
EOF
