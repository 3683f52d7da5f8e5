# Unpacks the Android libraries of android-libs.txt onto the class paths and compiles the resources with aapt.
set -e; shopt -s nullglob
T=$PWD/target; mkdir -p $T/aar $T/classes/com/android/tools $T/test-classes $T/gen $T/res/values
if ! cmp -s android-libs.txt $T/android-libs.txt; then
  rm -rf $T/libs $T/aar/*
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while read -r a b; do
      case $a in '#') t=${b#test }; s=compile; [ "$b" = "$t" ] || s=test; continue;; esac
      IFS=: read g n v <<< "$a"
      echo "<dependency><groupId>$g</groupId><artifactId>$n</artifactId><version>$v</version><type>$t</type><scope>$s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < android-libs.txt
    echo '</dependencies></project>'; } > $T/libs.xml
  mvn -q -B -f $T/libs.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -Dmdep.useSubDirectoryPerScope -Dmdep.prependGroupId -DoutputDirectory=$T/libs
  for f in $T/libs/*/*; do
    d=$T/classes; [[ $f == */test/* ]] && d=$T/test-classes
    if [[ $f == *.aar ]]; then x=$T/aar/$(basename ${f%-*}); unzip -qo $f -d $x; f="$x/classes.jar $(echo $x/libs/*.jar)"; fi
    for j in $f; do unzip -qo $j -d $d; done
  done
  rm -f $T/*classes/module-info.class
  sed -i '/"android:lStar"/d; s/<id name=/<item type="id" name=/g' $T/aar/*/res/values/values.xml
  cp android-libs.txt $T/
fi
awk '/class [a-z]+ \{/{t=$5} /0x7f/{print "<public type=\"" t "\" name=\"" $4 "\" id=\"" substr($6,1,10) "\"/>"}' src/main/java/com/branoza/drawone/R.java | sed -e '1i<resources>' -e '$a</resources>' > $T/res/values/public.xml
sed /dataExtractionRules/d src/main/AndroidManifest.xml > $T/AndroidManifest.xml # aapt v1 lacks this API 31 attribute
aapt package -f -m -M $T/AndroidManifest.xml -S src/main/res -S $T/res $(for x in $T/aar/*/res; do echo -S $x; done) --auto-add-overlay \
  --extra-packages $(for x in $T/aar/*; do [ -s $x/R.txt ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml; done | paste -sd:) \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/app.apk -J $T/gen
rm $T/gen/com/branoza/drawone/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $T/app.apk $PWD/src/main/AndroidManifest.xml > $T/classes/com/android/tools/test_config.properties
