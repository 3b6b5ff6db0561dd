#!/bin/sh
# Unpacks each AAR that Maven copied to target/aars, puts its classes on the class path
# (target/classes) and compiles the app's resources with theirs into R classes (aapt).
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=''
PKGS=''
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
rm -f $T/resources.ap_
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $RES \
  -I "$1" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS#:}" 2>&1 \
  | grep -v 'has no default translation' || true
test -f $T/resources.ap_
