#!/usr/bin/env bash
# Links every file of src/main/java into app/target/mirror, less the paths listed in build/excluded-sources.txt
# (a listed folder leaves out all below it; '#' starts a comment). Runs from app/.
set -euo pipefail
src=$(cd ../src/main/java && pwd); list=../build/excluded-sources.txt; out=target/mirror
rm -rf $out; mkdir -p $out
mapfile -t ex < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$list")
total=0; kept=0
while IFS= read -r f; do
  total=$((total+1)); skip=
  for e in "${ex[@]}"; do [[ $f == "$e" || $f == "$e"/* ]] && { skip=1; break; }; done
  [ -n "$skip" ] && continue
  kept=$((kept+1)); mkdir -p "$out/$(dirname "$f")"; ln -s "$src/$f" "$out/$f"
done < <(cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort)
echo "sources: $kept of $total files of src/main/java compiled, $((total-kept)) still on build/excluded-sources.txt"
