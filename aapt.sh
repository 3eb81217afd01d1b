#!/bin/sh
# Unpacks the support library's aars (Robolectric's androidx.test ones for the tests) and makes R and
# target/app.ap_ from src/main/res and appcompat's res with Debian's aapt.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/test-classes target/generated-sources/r
for aar in target/aars/*.aar; do
    case $(basename "$aar") in
        androidx.*) out=target/test-classes ;;
        *) out=target/classes ;;
    esac
    unzip -qo "$aar" classes.jar -d target/aar
    unzip -qo target/aar/classes.jar -d $out -x 'META-INF/*'
done
rm -rf target/aar/res
unzip -qo target/aars/com.android.support.appcompat-v7-*.aar 'res/*' -d target/aar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/aar/res \
    -A src/main/assets --extra-packages android.support.v7.appcompat \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.ap_
