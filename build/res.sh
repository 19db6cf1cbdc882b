#!/usr/bin/env bash
# Does the part of Android's build that Maven can't: puts the AARs' classes on the class paths,
# links the app's and the libraries' resources with Debian's aapt (aapt1) into a resource APK for
# Robolectric, writes the libraries' R classes and BuildConfig. Run by Maven (pom.xml), with the
# API base URL as its argument.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets

# Each AAR: classes.jar into target/classes, res/ and the manifest beside the AAR.
res=() pkgs=()
for aar in $T/aar/*/*.aar; do
  d=$(dirname "$aar")
  if [ ! -e "$d/.done" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    if [ -d "$d/res" ]; then
      # aapt1 reads neither <id name=".."/>, nor a format on android: attrs, nor an @id used
      # before its @+id.
      { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
      { grep -rlZ 'name="android:' "$d/res" || true; } | xargs -0r sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0r sed -i -E 's#"@id/#"@+id/#g'
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.recyclerview's R is tracked in src/main/java.
    [ "$p" != androidx.recyclerview ] && pkgs+=("$p")
  fi
done

rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ -J $T/generated-sources/r \
  --custom-package throwaway.r --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's own R is tracked; aapt always writes the manifest package's, here under throwaway.
rm -rf $T/generated-sources/r/throwaway

mkdir -p $T/generated-sources/r/com/weldanix/sender
cat > $T/generated-sources/r/com/weldanix/sender/BuildConfig.java <<EOF
package com.weldanix.sender;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String API_BASE_URL = "$1";
}
EOF

# Robolectric finds the resource APK, the manifest and assets through this file.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.weldanix.sender
EOF
