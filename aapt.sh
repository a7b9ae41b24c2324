# Run by Maven: unpacks the AARs' classes and links all resources with Debian's aapt into
# target/app.apk and the R classes.
set -e
cap=node_modules/@capacitor/android/capacitor/src/main
res="-S src/main/res -S $cap/res"
mkdir -p target/classes target/gen
for a in target/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  [ -d "$d/res" ] || continue
  grep -rl '<id ' "$d/res" | xargs -r sed -i 's/<id /<item type="id" /'
  res="$res -S $d/res"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $res -A $cap/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -m -J target/gen \
  --custom-package com.getcapacitor.android --extra-packages "${pkgs#:}"
