#!/bin/bash
# Maven runs this at generate-sources, after dependency:copy-dependencies put every aar in target/aar/.
# It puts the aars' classes in target/classes, makes the R classes and target/resources.ap_ with
# aapt, tells Robolectric where they are (com/android/tools/test_config.properties), and builds the
# engine stand-in's empty native library.
set -euo pipefail
T=target; S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d $d/res ]; then S+=(-S $d/res); fi
  if [ -s $d/R.txt ]; then P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
# What aapt v1 (API 29) rejects in newer aars: a format on an android: attribute (constraintlayout 2.x),
# the <id name=".."/> tag (savedstate 1.1+, lifecycle 2.3+), android:lStar (API 31; core 1.7+).
sed -i -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/' \
  -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/' \
  -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' $T/aar/*/res/values/values.xml
mkdir -p $T/r $T/test-classes/com/android/tools $T/native
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J $T/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name R.java)
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
rm -rf $T/aar   # so that a version changed later never leaves an old aar beside the new one
gcc -shared -fPIC -o $T/native/libVisioMove.so stubs/native/VisioMove.c
