#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR in target/aars/.
# 1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, seen by javac and surefire;
# 2. one aapt (v1) run over src/main/res + every AAR's res/: R.java for the app and each library package
#    into target/generated-sources/r, binary resources into target/resources.ap_;
# 3. writes com/android/tools/test_config.properties, read by Robolectric (binary resources).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || {
  echo "android-res.sh: needs apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

APP_PKG=$(pkg_of src/main/AndroidManifest.xml)
RES=(-S src/main/res)   # the first -S wins: app resources override the libraries'
EXTRA=()
mkdir -p $T/classes $T/generated-sources/r
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  rm -rf $d && mkdir -p $d
  unzip -qo $aar 'AndroidManifest.xml' 'R.txt' 'classes.jar' 'libs/*' 'res/*' -d $d 2>/dev/null || [ $? = 11 ]
  # aapt2-only syntax that aapt v1 rejects: <id name="x"/>, a format on an android: attr,
  # and @id/x above the @+id/x that declares it
  for v in $d/res/values*/*.xml; do
    [ -f "$v" ] && sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
  done
  for v in $d/res/layout*/*.xml; do [ -f "$v" ] && sed -i 's#"@id/#"@+id/#g' "$v"; done
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && RES+=(-S $d/res)
  pkg=$(pkg_of $d/AndroidManifest.xml)
  # an R class for each library whose R.txt lists symbols, unless the app ships that R itself
  if [ -s $d/R.txt ] && [ "$pkg" != "$APP_PKG" ] && [ ! -f "src/main/java/${pkg//.//}/R.java" ]; then
    EXTRA+=("$pkg")
  fi
done
rm -f $T/classes/META-INF/MANIFEST.MF
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd:)"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
P
echo "android-res.sh: $(( ${#RES[@]} / 2 )) res dirs, ${#EXTRA[@]} R packages besides $APP_PKG"
