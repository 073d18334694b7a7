#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths and makes R with aapt.
set -euo pipefail
t=target; cap=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $t/tmp $t/classes $t/test-classes $t/assets $t/generated-sources/r
res=(-S src/main/res -S $cap/res); pkgs=com.getcapacitor.android
for aar in $t/aar/test/*.aar; do
  name=$(basename $aar .aar); dir=$t/aar/$name; out=$t/test-classes
  if [ -f $t/aar/runtime/$name.aar ]; then out=$t/classes; fi
  rm -rf $dir; unzip -qo $aar -d $dir
  for jar in $dir/classes.jar $dir/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $out -x 'META-INF/*'; done
  [ $out = $t/test-classes ] && continue
  if [ -d $dir/res ]; then
    # aapt v1 reads neither bare <id> elements nor a format on an android: attr
    sed -i -E 's#<id name="([^"]*)"( /|/)>#<item type="id" name="\1"/>#; s#(name="android:[^"]*") format="[^"]*"#\1#; s#format="[^"]*" (name="android:)#\1#' $dir/res/values*/*.xml 2>/dev/null || true
    res+=(-S $dir/res)
    pkgs+=:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
  fi
  [ -d $dir/assets ] && cp -r $dir/assets/. $t/assets/
done
cp -r $cap/assets/. src/main/assets/. $t/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages $pkgs -F $t/resources.ap_
