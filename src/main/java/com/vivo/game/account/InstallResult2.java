/*
 * Plain holder for an install result value and its success or error messages; code starts at -1,
 * no constructor sets it, and toString leaves it out.
 */
package com.vivo.game.account;

public class InstallResult2{
    public int result;
    public String successMsg;
    public String errorMsg;
    public int code=-1;

    public InstallResult2(int result){
        this.result=result;
    }

    public InstallResult2(int result,String successMsg,String errorMsg){
        this.result=result;
        this.successMsg=successMsg;
        this.errorMsg=errorMsg;
    }

    @Override
    public String toString(){
        return "result = "+result+" successMsg = "+successMsg+" errorMsg = "+errorMsg;
    }
}
