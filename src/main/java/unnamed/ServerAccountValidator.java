package unnamed;

import com.topcmm.jchat.ChatServer;

public final class ServerAccountValidator extends AdminAccountValidator {
		
	public ServerAccountValidator() {
	}
	
	@Override
	public final CupResult buildResult(String name, String pass, ChatGroup group, ChatUser user, String extra){
		// Code 3 is the default. Only a non-blank name with a non-empty password that ChatServer
		// allows reaches 12.
		CupResult result=new CupResult();
		result.setCode(3);
		result.setFlagged((pass.length()==0));
		if(name.trim().length()==0){
			result.setCode(3);
		}else if(result.isFlagged()){
			result.setCode(3);
		}else{
			if(!ChatServer.isAllowed(name)){
				result.setCode(3);  
			}else{
				result.setCode(12);
			}
		}		
		return(result);
	}	
	
	/**
	 * Checks the password against the stored account and reports the result to the callback.
	 */
	@Override
	public final void process(CupResult result, String name, String pass, boolean md5, ChatGroup group, Room room, ChatUser user, AuthCallback callback){
		// A null result is rebuilt. Only code 12 goes on to the password check: 5 on a match, 1
		// otherwise. Other codes pass through unchanged.
		if(result==null) result=buildResult(name,pass,group,user,null);
		if(result.getCode()==12){
			AccountCredential account=ChatServer.findAccount(name);
			if(account.matchesPassword(pass, md5)) result.setCode(5);
			else result.setCode(1);  
		}
		callback.onComplete(result,null);
	}
}
