#!/usr/bin/env bash
# Makes R (the app's, common.player's and each library package's) and the resource apk that
# Robolectric loads, with Debian's aapt, from src/main/res and the AARs' res/ folders; then writes
# the test_config.properties through which Robolectric finds them.
# Usage: aapt.sh <project basedir> <build directory>
set -euo pipefail
base=$1
target=$2
libs=()
for res in "$base"/build/android-libs/target/aar/*/res; do
    if [ -n "$(ls -A "$res" 2>/dev/null)" ]; then
        libs+=(-S "$res")
    fi
done
packages=common.player:com.rey.material:android.support.design:android.support.v7.appcompat
packages+=:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition
packages+=:android.support.mediacompat:android.support.compat:android.support.coreui
packages+=:android.support.coreutils:android.support.fragment:android.support.v4
packages+=:android.support.graphics.drawable:android.support.graphics.drawable.animated
packages+=:com.bumptech.glide
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=kg.o.music
PROPERTIES
