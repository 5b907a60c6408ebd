#!/usr/bin/env bash
# Android steps that Maven has no plugin for here (run by exec-maven-plugin in generate-sources):
# unpacks the AARs onto the class path, links the resources with aapt2 into target/app.ap_ (the
# package Robolectric loads), generates the libraries' R classes and the OpenVPN AIDL interfaces.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res-compiled $T/generated-sources/r $T/generated-sources/aidl $T/test-aar-classes
mkdir -p $T/aar $T/res-compiled $T/generated-sources/r $T/generated-sources/aidl $T/classes $T/test-aar-classes

# AARs: classes (with META-INF/*.kotlin_module) go to the class path, resources to aapt2
links=() packages=()
unpack() { # aar, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar/$name
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/res-compiled/$name.zip
        links+=(-R $T/res-compiled/$name.zip)
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-aar-classes; done

aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -o $T/app.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    --java $T/generated-sources/r --non-final-ids --min-sdk-version 21 --target-sdk-version 34 \
    --auto-add-overlay --warn-manifest-validation --extra-packages "$extra" "${links[@]}" -R $T/res-compiled/app.zip
# These three R classes are committed with the same ids: the committed copies are compiled.
rm -f $T/generated-sources/r/org/fensaren/app/R.java \
      $T/generated-sources/r/androidx/recyclerview/R.java \
      $T/generated-sources/r/androidx/lifecycle/runtime/R.java

# The AIDL of OpenVPN for Android, compiled into the app as a client app does
mkdir -p $T/aidl-framework/android/content
echo 'package android.content; parcelable Intent;' > $T/aidl-framework/android/content/Intent.aidl
aidl --lang=java -I stubs/aidl -I $T/aidl-framework -o $T/generated-sources/aidl \
    $(find stubs/aidl -name '*.aidl')

# Robolectric's binary resource mode finds the app through this file on the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.fensaren.app
EOF
