package unnamed;

import com.topcmm.jchat.ChatServer;

public final class ServerAccountValidator extends AdminAccountValidator {
		
	public ServerAccountValidator() {
	}
	
	@Override
	public final CupResult buildResult(String name, String pass, ChatGroup group, ChatUser user, String extra){
		// Code 3 is the default. Only a non-blank name with a non-empty password that ChatServer
		// allows reaches 12.
		CupResult local=new CupResult();
		local.setCode(3);
		local.setPasswordEmpty((pass.length()==0));
		if(name.trim().length()==0){
			local.setCode(3);
		}else if(local.isPasswordEmpty()){
			local.setCode(3);
		}else{
			if(!ChatServer.isAllowed(name)){
				local.setCode(3);  
			}else{
				local.setCode(12);
			}
		}		
		return(local);
	}	
	
	/**
	 * Checks the password against the stored account and reports the result to the callback.
	 */
	@Override
	public final void process(CupResult local, String name, String pass, boolean md5, ChatGroup group, Room room, ChatUser user, AuthCallback callback){
		// A null result is rebuilt. Only code 12 goes on to the password check: 5 on a match, 1
		// otherwise. Other codes pass through unchanged.
		if(local==null) local=buildResult(name,pass,group,user,null);
		if(local.getCode()==12){
			AccountCredential account=ChatServer.findAccount(name);
			if(account.matchesPassword(pass, md5)) local.setCode(5);
			else local.setCode(1);  
		}
		callback.onComplete(local,null);
	}
}
