// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
