#!/bin/bash
# samba-test-server.sh - the SMB server for network browsing in tests and by hand: Debian's Samba (smbd) on
# 127.0.0.1 only, with a private configuration in a temporary folder (nothing under /etc/samba is read or written).
#
#   stubs/smb/samba-test-server.sh start [SHARE_DIR]   starts smbd in the background and prints its settings
#   stubs/smb/samba-test-server.sh stop                stops it (by the pid in its folder) and removes the folder
#
# Settings (environment): SMB_TEST_PORT (default 4450), SMB_TEST_HOME (default /tmp/samba-test-$SMB_TEST_PORT),
# SMB_TEST_SHARE (share name, default media), SMB_TEST_USER (default the current user), SMB_TEST_PASSWORD
# (default secret).
# The share is readable by guests and by SMB_TEST_USER with SMB_TEST_PASSWORD; a wrong password for that user is
# refused. Without SHARE_DIR the share gets two folders with small test files (Movies/, Shows/, notes.txt); a
# SHARE_DIR of your own must be readable by everyone for guest logins (they read as the "nobody" account).
# In the app the server is added as 127.0.0.1:PORT (the client reaches it as smb://127.0.0.1:PORT/media).
# Needs: samba, smbclient (Debian packages); smbd runs as root here.
set -e
port=${SMB_TEST_PORT:-4450}
home=${SMB_TEST_HOME:-/tmp/samba-test-$port}
share=${SMB_TEST_SHARE:-media}
user=${SMB_TEST_USER:-$(id -un)}
password=${SMB_TEST_PASSWORD:-secret}

stop() {
    # smbd and the RPC helper it starts (samba-dcerpcd, for the share list) each leave a pid file.
    for f in "$home/run/smbd.pid" "$home/run/samba-dcerpcd.pid"; do
        [ -f "$f" ] || continue
        pid=$(cat "$f")
        kill "$pid" 2>/dev/null || true
        for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    done
    rm -rf "$home"
}

case "${1:-start}" in
stop)
    stop
    exit 0
    ;;
start)
    ;;
*)
    echo "usage: $0 start [SHARE_DIR] | stop" >&2
    exit 2
    ;;
esac

command -v smbd >/dev/null || { echo "smbd not found: apt-get install samba smbclient" >&2; exit 1; }
stop
mkdir -p "$home"/{private,lock,state,cache,run,ncalrpc,log}
dir=${2:-$home/share}
if [ -z "$2" ]; then
    mkdir -p "$dir/Movies" "$dir/Shows"
    # an MP4 of 65536 bytes whose header (ftyp, moov with mvhd) gives a duration of 60 s, then an mdat of zeros
    {
        printf '\000\000\000\024ftypisom\000\000\000\000isom'
        printf '\000\000\000\164moov\000\000\000\154mvhd'
        head -c 12 /dev/zero
        printf '\000\000\003\350\000\000\352\140'
        head -c 80 /dev/zero
        printf '\000\000\377\170mdat'
        head -c 65392 /dev/zero
    } > "$dir/Movies/sample.mp4"
    printf '1\n00:00:01,000 --> 00:00:02,000\nHello\n' > "$dir/Movies/sample.srt"
    head -c 32768 /dev/zero > "$dir/Shows/episode1.mkv"
    printf 'Test share of the SMB server stand-in.\n' > "$dir/notes.txt"
    chmod -R a+rX "$home"
fi
dir=$(cd "$dir" && pwd)

cat > "$home/smb.conf" <<EOF
[global]
    server role = standalone server
    workgroup = WORKGROUP
    netbios name = TESTSMB
    interfaces = 127.0.0.1
    bind interfaces only = yes
    smb ports = $port
    disable netbios = yes
    disable spoolss = yes
    load printers = no
    printing = bsd
    printcap name = /dev/null
    server min protocol = SMB2_02
    map to guest = Bad User
    restrict anonymous = 0
    passdb backend = tdbsam:$home/private/passdb.tdb
    private dir = $home/private
    lock directory = $home/lock
    state directory = $home/state
    cache directory = $home/cache
    pid directory = $home/run
    ncalrpc dir = $home/ncalrpc
    log file = $home/log/%m.log
    log level = 1
    usershare path =

[$share]
    comment = Test media
    path = $dir
    read only = yes
    guest ok = yes
EOF

# The user and password for the "user" login (tdbsam needs an existing Unix account: the current one by default).
printf '%s\n%s\n' "$password" "$password" | smbpasswd -c "$home/smb.conf" -s -a "$user" >/dev/null 2>&1

smbd -D -s "$home/smb.conf"
for _ in $(seq 100); do
    if smbclient -s "$home/smb.conf" -N -p "$port" -L 127.0.0.1 >/dev/null 2>&1; then
        echo "SMB_TEST_URL=smb://127.0.0.1:$port/$share/"
        echo "SMB_TEST_HOST=127.0.0.1:$port"
        echo "SMB_TEST_USER=$user"
        echo "SMB_TEST_PASSWORD=$password"
        echo "SMB_TEST_DIR=$dir"
        echo "SMB_TEST_HOME=$home"
        exit 0
    fi
    sleep 0.1
done
echo "smbd did not answer on 127.0.0.1:$port; see $home/log/" >&2
exit 1
