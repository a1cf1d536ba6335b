#!/bin/sh
# Build step run by Maven at generate-sources: puts the classes of the AARs that Maven copied into
# target/aar on the class paths, and has aapt make the R classes and the resource package that
# Robolectric loads from the app's res/ and assets/ and every AAR's res/.
set -e
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }

T="$PWD/target"
RES_ARGS=""
PACKAGES=""
# unpack <aar dir> <classes dir>: each AAR's classes.jar and libs/*.jar go into the classes dir.
unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$T/aar-x/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
            for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$j" ] && (cd "$2" && jar xf "$j")
            done
            rm -rf "$2/META-INF"
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
            RES_ARGS="$RES_ARGS -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            PACKAGES="${PACKAGES:+$PACKAGES:}$pkg"
        fi
    done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
    -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/aapt" \
    --extra-packages "$PACKAGES" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.caltevel.habit
PROPS
