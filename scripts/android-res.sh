#!/bin/bash
# Runs from Maven's generate-sources (pom.xml): unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes beside the app's own, and lets Debian's aapt build R.java and the
# resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=()
for aar in $T/aars/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -q -o "../../$d/classes.jar")
    case "$d" in
        *appcompat-v7|*support-compat|*coordinatorlayout) RES+=(-S "$d/res") ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=pl.galdenex.sezam
PROPS
