#!/bin/bash
# Starts the local chat server (Debian's prosody) with stubs/prosody/prosody.cfg.lua in the
# background with an empty data folder and waits until 127.0.0.1:15222 answers. Log: /tmp/prosody.log.
DIR=$(cd "$(dirname "$0")" && pwd)
if [ -f /tmp/prosody.pid ] && kill -0 "$(cat /tmp/prosody.pid)" 2>/dev/null; then
	echo "prosody already running"
	exit 0
fi
# Accounts and offline messages start anew, like the API stand-in's in-memory state.
rm -rf /tmp/prosody-data
mkdir -p /tmp/prosody-data
nohup prosody -F --config "$DIR/prosody.cfg.lua" >>/tmp/prosody.log 2>&1 &
for i in $(seq 1 50); do
	if (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null; then
		echo "prosody started"
		exit 0
	fi
	sleep 0.2
done
echo "prosody did not start, see /tmp/prosody.log" >&2
exit 1
