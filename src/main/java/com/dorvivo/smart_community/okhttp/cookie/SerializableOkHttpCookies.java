/*
 * Lets an OkHttp cookie pass through Java serialization. Both Cookie fields are transient, so
 * default serialization skips them, and writeObject and readObject carry the cookie as nine
 * String, long and boolean values instead. A deserialized instance leaves cookies null and holds
 * the rebuilt cookie in clientCookies, which getCookies prefers.
 */
package com.dorvivo.smart_community.okhttp.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        // When the instance comes from the constructor, clientCookies is null and the given cookie
        // is returned; after deserialization the rebuilt copy is returned.
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // 现在对象属性赋值到流对象中, 就是将cookies的属性值写到流对象中
        // 你读写的顺序要一致
        out.writeObject(cookies.name()); // 获取cookies的key值
        out.writeObject(cookies.value()); // value
        out.writeLong(cookies.expiresAt()); // 过期时间
        out.writeObject(cookies.domain()); // 域名
        out.writeObject(cookies.path()); // 相对路径
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * Reads the nine values back in the order they were written, then rebuilds the cookie through
     * Cookie.Builder, because the final cookies field cannot be assigned here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        //得到输入流对象in中的属性值 并且赋值
        String nameX = (String) in.readObject();
        String valueX = (String) in.readObject();
        long expiresAtX = in.readLong();
        String domainX = (String) in.readObject();
        String pathX = (String) in.readObject();
        boolean secureX = in.readBoolean();
        boolean httpOnlyX = in.readBoolean();
        boolean hostOnlyX = in.readBoolean();
        boolean persistentX = in.readBoolean();

        //创建新的对象给 对象属性赋值
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(nameX);
        builder = builder.value(valueX);
        //expiresAt也就是你的过期时间
        builder = builder.expiresAt(expiresAtX);
        // hostOnlyDomain limits the cookie to that exact host, while domain also matches its
        // subdomains, so the stored flag picks the call that restores the original matching.
        if (hostOnlyX) builder = builder.hostOnlyDomain(domainX);
        else builder = builder.domain(domainX);
        builder = builder.path(pathX);//设置相对路径
        // These builder calls can only switch a flag on, so each runs only when the stored flag
        // was true.
        if (secureX) builder = builder.secure();
        if (httpOnlyX) builder = builder.httpOnly();

        clientCookies= builder.build();//创建cookies
    }
}
