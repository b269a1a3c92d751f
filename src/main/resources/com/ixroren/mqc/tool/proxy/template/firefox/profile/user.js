user_pref("network.proxy.type", 1);
user_pref("network.proxy.http", "${META_TUNNEL_HOST}");
user_pref("network.proxy.http_port", ${META_TUNNEL_PORT});
user_pref("network.proxy.ssl", "${META_TUNNEL_HOST}");
user_pref("network.proxy.ssl_port", ${META_TUNNEL_PORT});
user_pref("network.proxy.no_proxies_on", "");
