#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths, makes R and target/app.ap_ with Debian's aapt,
# and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# $1: folder of copied AARs, $2: classes folder that gets their classes.jar and libs/*.jar,
# $3: the list that gets the folder of each unpacked AAR
unpack() {
    [ -d "$1" ] || return 0
    find "$1" -name '*.aar' | sort | while read -r aar; do
        dir="$T/aar/$(dirname "${aar#"$1"/}" | tr / _)"
        [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
        echo "$dir" >> "$3"
    done
}
: > "$T/aar-main.new"
unpack "$T/aars/main" "$T/classes" "$T/aar-main.new"
unpack "$T/aars/test" "$T/test-classes" /dev/null
# Kept unchanged while the same AARs come, so that aapt below runs only when something changed.
cmp -s "$T/aar-main.new" "$T/aar-main.txt" || mv "$T/aar-main.new" "$T/aar-main.txt"

APK="$T/app.ap_"
if [ ! -f "$APK" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aar-main.txt" -newer "$APK" 2>/dev/null | head -1)" ]; then
    res=(-S src/main/res)
    packages=()
    while read -r dir; do
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done < "$T/aar-main.txt"
    extra=$(IFS=:; echo "${packages[*]}")
    rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
        -I "$FRAMEWORK" "${res[@]}" -A src/main/assets -J "$T/generated-sources/r" -F "$APK" \
        --extra-packages "$extra"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$APK
android_custom_package=com.garreza.icon.shortcutapp
EOF
