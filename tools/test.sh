#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests on a clean checkout.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/install-build-deps.sh
mvn -B verify
