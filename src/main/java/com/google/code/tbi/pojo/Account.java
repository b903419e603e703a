package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.BooleanValueFormater;
import com.google.code.tbi.util.DateValueFormater;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@UIObject(isRoot=false,displayName="用户", titleField="nickname")
@Entity
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@UIProperty(displayName="编号")
	public String id;
	@UIProperty(displayName="用户名")
	public String nickname;
	@UIProperty(displayName="密码", hidden=true)
	public String password;
	@UIProperty(displayName="角色")
	public String rolename;
	@UIProperty(displayName="启用", valueFormater=BooleanValueFormater.class)
	public Boolean activity;
	@UIProperty(displayName="锁定", valueFormater=BooleanValueFormater.class)
	public Boolean locked;
	@UIProperty(displayName="最后登录时间", valueFormater=DateValueFormater.class)
	public Date lastLoginTime;
	@UIProperty(displayName="创建时间", valueFormater=DateValueFormater.class, isSearchField=true, hidden=true)
	public Date createtime;
	
	public void setId(String id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public void setActivity(Boolean activity) {
		this.activity = activity;
	}
	public void setLocked(Boolean locked) {
		this.locked = locked;
	}
	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
