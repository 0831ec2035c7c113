#!/bin/sh
# Copies the sources that compile into target/src (src/main/java less the files listed in
# build/excluded.txt), unpacks the AAR dependencies that Maven copied into target/aar, puts their
# classes on the class path (target/classes) and links the app's resources with theirs: R.java for
# each package, and the resource table that Robolectric loads.
set -e
rm -rf target/src && mkdir -p target/src
# each line of excluded.txt names a file or a folder under src/main/java; # starts a comment
(cd src/main/java && find . -type f | sed 's#^\./##' | awk '
  NR == FNR { sub(/[ \t]*#.*/, ""); if ($0 != "") out[$0]; next }
  { p = $0; while (p != "") { if (p in out) next; if (!sub(/\/[^\/]*$/, "", p)) break } print }
  ' ../../../build/excluded.txt - | tar -cf - -T -) | tar -xf - -C target/src
cd target/aar
for f in *.aar; do
  d=${f%.aar}
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d ../classes
done
# aapt 1 reads older resource syntax: ids as items, no format on android: attrs, ids declared where used
sed -i -E 's#<id name=("[^"]*")/>#<item type="id" name=\1/>#g; s#(<attr) format="[^"]*" (name="android:)#\1 \2#g' */res/values*/*.xml
for l in */res/layout*/*.xml; do [ -f "$l" ] && sed -i 's#"@id/#"@+id/#g' "$l"; done
cd ../..
mkdir -p target/generated-sources/r
packages=$(sed -n 's/.*package="\([a-z0-9_.]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  $(for r in target/aar/*/res; do [ -d "$r" ] && echo "-S $r"; done) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$packages:com.qq.e:com.kwad.sdk"
