/*
 * Handles recruit records. The list and delete methods use GET queries built on the
 * HttpUtil.HEAD_PATH() result and sent through queryStringForGet1. addRecruit and alterRecruit
 * send a NameValuePair list through HttpUtil.doPost. Every method returns the raw response string,
 * or null when a POST throws. The class holds no state, and Context and Handler only pass through
 * to HttpUtil.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Recruit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecruitImp implements Recruit {
    @Override
    public String getAllRecruit(int NowPage, int PageRow, Context context, Handler handler) {
        // Paging only: NowPage 1 and PageRow 15 append &NowPage=1&PageRow=15 to the HEAD_PATH()
        // result.
        String queryString = HttpUtil.HEAD_PATH() + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/GetAllRecruit.ashx?" + queryString;
        System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String getRecruitByUserID(int UserID, int NowPage, int PageRow, Context context, Handler handler) {
        // Puts a UserID filter in front of the same paging pair used by getAllRecruit.
        String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/GetRecruitByUserID.ashx?" + queryString;
        System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String addRecruit(String UserID, String Position, int Salary, String position_introduce, int CompanyID, int experience, int education, String folies, String linkman, String phone, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserID", UserID));
        params.add(new BasicNameValuePair("Position", Position));
        // Salary, CompanyID, experience and education are ints sent as decimal text through
        // String.valueOf, so Salary 5000 becomes "5000". The String fields are sent as given.
        params.add(new BasicNameValuePair("Salary", String.valueOf(Salary)));
        params.add(new BasicNameValuePair("position_introduce", position_introduce));
        params.add(new BasicNameValuePair("CompanyID", String.valueOf(CompanyID)));
        params.add(new BasicNameValuePair("experience", String.valueOf(experience)));
        params.add(new BasicNameValuePair("education", String.valueOf(education)));
        params.add(new BasicNameValuePair("folies", folies));
        params.add(new BasicNameValuePair("linkman", linkman));
        params.add(new BasicNameValuePair("phone", phone));
        String requestURL = "http://api.example/AddRecruitByUserID.ashx?";
        try {
            // A failing doPost is logged with printStackTrace, and the method returns null instead
            // of throwing.
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    @Override
    public String alterRecruit(String ID, String UserID, String Position, int Salary, String position_introduce, int companyID, int experience, int education, String folies, String linkman, String phone, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sends the same fields as addRecruit plus ID, to a different endpoint.
        params.add(new BasicNameValuePair("ID", ID));
        params.add(new BasicNameValuePair("UserID", UserID));
        params.add(new BasicNameValuePair("Position", Position));
        params.add(new BasicNameValuePair("Salary", String.valueOf(Salary)));
        params.add(new BasicNameValuePair("position_introduce", position_introduce));
        // The key here is companyID with a lowercase c, while addRecruit sends CompanyID. Keep
        // each spelling as it stands, because the key text is what goes out with the request.
        params.add(new BasicNameValuePair("companyID", String.valueOf(companyID)));
        params.add(new BasicNameValuePair("experience", String.valueOf(experience)));
        params.add(new BasicNameValuePair("education", String.valueOf(education)));
        params.add(new BasicNameValuePair("folies", folies));
        params.add(new BasicNameValuePair("linkman", linkman));
        params.add(new BasicNameValuePair("phone", phone));
        String requestURL = "http://api.example/AlterRecruitByUserID.ashx?";
        try {
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    @Override
    public String delRecruit(int ID, Context context, Handler handler) {
        // Deletes by ID over GET; for ID 9 the query ends with &ID=9.
        String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
        String url = "http://api.example/DelRecruitByUserID.ashx?" + queryString;
        System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + url);
        // This call is not wrapped in try/catch, so a runtime exception from queryStringForGet1
        // goes to the caller.
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }
}
