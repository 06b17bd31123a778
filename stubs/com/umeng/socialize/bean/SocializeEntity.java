// Stand-in for the Umeng share SDK's entity that a share result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
