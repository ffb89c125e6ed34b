#!/usr/bin/env bash
# Build step (run by Maven): unpacks the AARs that Maven copied, puts their classes on the class
# paths, links the app's and the libraries' resources with Debian's aapt into R and an apk, and
# tells Robolectric where they are.
set -euo pipefail
T=target; A=$T/aars
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for aar in $A/*.aar; do
  d=${aar%.aar}; mkdir -p $d; unzip -qo $aar -d $d
  dest=$T/classes; case $(basename $aar) in monitor-*) dest=$T/test-classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $dest; done
  [ -d $d/res ] && res+=(-S $d/res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -s $d/R.txt ] && [ "$pkg" != androidx.cardview ]; then pkgs+=($pkg); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zennelin.android
PROPS
