#!/usr/bin/env bash
# Unpacks the AAR dependencies' classes, and makes R and the resource table with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aar
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(); P=()
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes
  if [ -d $d/res ]; then
    { grep -rl '<id name' $d/res || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    S+=(-S $d/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -s $d/R.txt ] && [ "$p" != com.google.android.play.corecommon ] && P+=($p)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${P[*]}")
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.elrodor.TransportApp
P
