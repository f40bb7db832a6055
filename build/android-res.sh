#!/bin/bash
# Unpacks the AARs Maven copied, puts their classes on the class path, makes R.java and resources.ap_ with aapt.
set -euo pipefail
MODE=$1; B=$2; T=$3
if [ "$MODE" = test ]; then          # androidx.test:monitor and friends, brought by Robolectric
  mkdir -p "$T/test-classes"
  for f in "$T"/aar-test/*.aar; do [ -f "$f" ] || continue
    tmp=$(mktemp -d); unzip -q -o "$f" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$T/test-classes"
    rm -rf "$tmp"; done
  exit 0
fi
AAR=$T/aar; X=$T/aars; GEN=$T/generated-sources/r; CLS=$T/classes
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$CLS"
for f in "$AAR"/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$X/$n"; unzip -q -o "$f" -d "$X/$n"
  [ -f "$X/$n/classes.jar" ] && unzip -q -o "$X/$n/classes.jar" -d "$CLS"
  for j in "$X/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLS"; done
done
# Compiling only: Context as the SDK shows it (removed again after compiling, see pom.xml)
python3 "$B/build/hide-member.py" "$4" "$CLS"
python3 "$B/build/fixres.py" "$X"/*/res > "$T/fixres.log"
USED=$(for j in "$X"/*/classes.jar; do unzip -p "$j" 2>/dev/null | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' || true; done | sed 's#/R\$.*##' | sort -u)
S=(); P=()
for d in "$X"/*; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  grep -qxF "${pkg//.//}" <<<"$USED" && P+=("$pkg")
  [ -d "$d/res" ] && S+=(-S "$d/res")
done
mkdir -p "$B/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$GEN" -F "$T/resources.ap_"
