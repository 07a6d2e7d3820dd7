#!/bin/bash
# Resources: unpack the AARs, put their classes into target/classes, compile and link every resource
# with aapt2 against framework-res (API 29) into target/app.ap_, and write R.java for the app and for
# each library. src/main/java/androidx/cardview/R.java is the project's own: its ids are kept as real
# ids (--stable-ids) and no second androidx.cardview.R is written.
set -euo pipefail
T=target
G=$T/generated-sources/r
CARDVIEW_R=src/main/java/androidx/cardview/R.java
rm -rf $T/aar $T/flat $T/rtxt $G
mkdir -p $T/aar $T/flat $T/rtxt $T/classes $T/tmp $G
overlays=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
  done
  [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o $T/flat/$n.zip && overlays+=(-R $T/flat/$n.zip)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ] && cat "$d/R.txt" >> "$T/rtxt/$pkg"
done
# "public static final int cardBackgroundColor = 2130968712;" in class attr ->
# "com.quasalor.zhulihui:attr/cardBackgroundColor = 0x7f040088" (style names take dots for underscores)
awk '/static final class/ { t = $5 }
     /static final int [A-Za-z_]+ = [0-9]+;/ && t != "styleable" {
       n = $5; v = $7; sub(";", "", v); if (t == "style") gsub("_", ".", n)
       printf "com.quasalor.zhulihui:%s/%s = 0x%08x\n", t, n, v }' $CARDVIEW_R > $T/stable-ids.txt
aapt2 compile --dir src/main/res -o $T/flat/app.zip
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml "${A[@]}" \
  --auto-add-overlay "${overlays[@]}" -R $T/flat/app.zip --stable-ids $T/stable-ids.txt -0 mp3 \
  --java $G --output-text-symbols $T/R.txt -o $T/app.ap_
for r in $T/rtxt/*; do
  pkg=$(basename "$r"); mkdir -p "$G/${pkg//.//}"
  awk 'NR==FNR { v[$2" "$3] = $0; next } ($2" "$3) in v { print v[$2" "$3] }' $T/R.txt "$r" |
    sort -u | sort -s -k2,2 | awk -v pkg="$pkg" '
      BEGIN { print "package " pkg ";\npublic final class R {" }
      $2 != t { if (t) print "  }"; t = $2; print "  public static final class " t " {" }
      { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; print "    public static final " $1 " " $3 " = " v ";" }
      END { if (t) print "  }"; print "}" }' > "$G/${pkg//.//}/R.java"
done
