#!/usr/bin/env bash
# Points the host names the app calls at this machine, where the Graph replacement answers them.
grep -q "graph.facebook.com" /etc/hosts || \
    echo "127.0.0.1 graph.facebook.com facebook.com www.facebook.com scontent.xx.fbcdn.net video.xx.fbcdn.net" >> /etc/hosts
