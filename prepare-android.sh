#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support-library AARs that maven-dependency-plugin copied
# into target/aars (their classes into target/classes, the test ones into target/test-classes), makes R
# and the resource package with Debian's aapt, and writes the config that Robolectric reads; then makes the
# local department server's TLS key with a self-signed certificate for the address the app asks.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
res=()
for scope in compile test; do
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    mkdir -p "$out"
    for aar in "$T"/aars/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
        done
        if [ "$scope" = compile ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
        fi
    done
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melbenix.Fisheries
PROPS
[ -e "$T/department-server.p12" ] || keytool -genkeypair -alias department-server -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=department-server -ext SAN=ip:203.0.113.10 \
    -keystore "$T/department-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
