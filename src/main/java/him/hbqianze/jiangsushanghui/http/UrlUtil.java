/*
 * Holds the request addresses the app uses as public static strings, each made by joining an
 * action name to one of the prefix strings declared first. Most actions hang off baseUrl, while
 * about, noticeinfo, setregistration_id, newsinfo, chamber, mechanism, zhangcheng, contact,
 * leader, userinfos and sharenews hang off base. Addresses ending in a slash, "/id/" or "/userid/"
 * are stems that a caller completes by appending a value.
 */
package him.hbqianze.jiangsushanghui.http;

/**
 * The prefixes must stay declared above the fields that use them, because static initializers run
 * in textual order and a forward reference to a field by its simple name does not compile.
 */
public class UrlUtil {



    /**
     * Stem for the id-taking addresses. For example, newsinfo + "7" gives this prefix followed by
     * "newsinfo/id/7", and userinfos + "3" ends in "userinfo/userid/3".
     */
    public static String base = "http://api.example/index.php/Index/";
    /**
     * Every derived address is joined once, when the class is initialized. These fields are not
     * final and nothing recomputes them, so assigning a new value to baseUrl later leaves login,
     * userinfo and the rest pointing at the old prefix.
     */
    public static String baseUrl = "http://api.example/api.php/Json/";
    public static String base_ys = "http://privacy.example/yinsi/";
    public static String imageUrl = "http://images.example/";

    /**
     * 会员登录
     */
    public static String login = baseUrl + "login";


    /**
     * 获取会员个人信息
     */
    public static String userinfo = baseUrl + "userinfo";

    /**
     * 修改用户资料
     */
    public static String useredit = baseUrl + "useredit";

    /**
     * 个人中心-会员申请的产品列表
     */

    public static String productlist = baseUrl + "productlist";

    /**
     * 个人中心-修改会员申请的产品列表
     */
    public static String addproduct = baseUrl + "addproduct";

    /**
     * 个人中心-会员申请的产品删除
     */
    public static String productdel = baseUrl + "productdel";

    /**
     * 首页内容
     */


    public static String index = baseUrl + "index";


    /**
     * 会员列表
     */

    public static String userlist = baseUrl + "userlist";

    /**
     * 关注会员，取消关注
     */
    public static String collectuser = baseUrl + "collectuser";

    /**
     * 消息列表
     */
    public static String notice = baseUrl + "notice";


    /**
     * 农历时间
     */

    public static String history = baseUrl + "history";

    /**
     * 职位
     */
    public static String position = baseUrl + "position";


    /**
     * 常量--国家
     */
    public static String country = baseUrl + "country";


    /**
     * 常量--国外
     */

    public static String foreign = baseUrl + "foreign";

    /**
     * 常量--行业
     */
    public static String industryclass = baseUrl + "industryclass";


    public static String branch = baseUrl + "branch";


    /**
     * 动态分类
     */

    public static String newsclass = baseUrl + "newsclass";


    /**
     * 动态列表
     */

    public static String news = baseUrl + "news";


    /**
     * 企业名录列表
     */
    public static String companylist = baseUrl + "companylist";


    /**
     * 企业名录详情
     */
    public static String companyinfo = baseUrl + "companyinfo";


    /**
     * 品牌团列表
     */
    public static String grouplist = baseUrl + "grouplist";

    /**
     * 获取密码（忘记密码）
     */

    public static String getpwd = baseUrl + "getpwd";

    /**
     * 修改密码
     */
    public static String editpwd = baseUrl + "editpwd";

    /**
     * 意见列表
     */
    public static String advice = baseUrl + "advice";

    /**
     * 短信验证码
     */
    public static String getsms = baseUrl + "getsms";

    /**
     * 获取密码电话
     */
    public static String getphone = baseUrl + "getphone";

    /**
     * 获取发布
     */
    public static String pubs = baseUrl + "pubs";

    /**
     * 获取发布电话
     */

    public static String gettel = baseUrl + "gettel";


    /**
     * 关于我们
     */

    public static String about = base + "about";


    /**
     * 消息详情
     */

    public static String noticeinfo = base + "noticeinfo/id/";

    /**
     * 大洲或地区
     */
    public static String allcountrylist = baseUrl + "allcountrylist/";


    /**
     * 大洲或地区查询相应国家
     */

    public static String yidilist = baseUrl + "yidilist/";

    /**
     * 信鸽
     */

    public static String setregistration_id = base + "setregistration_id/";


    /**
     * 动态内容
     */

    public static String newsinfo = base + "newsinfo/id/";



    /*
    * 组织机构列表
    * */
    public static String chamber = base +"chamber";


    /*
    * 平台所属机构
    * */
    public static String mechanism =base+"mechanism";


    /**
     * Like chamber, mechanism, contact and leader, this action is joined to base, not baseUrl.
     */
    public static String zhangcheng = base +"zhangcheng";

    /*
    * 联系我们
    * */
    public static String contact = base +"contact";


    /**
     * 领导班子
     */

    public static String leader = base + "leader";


    /*
    *会员信息
    * */
    public static String userinfos = base+"userinfo/userid/";



    /**
     * 动态分享
     */

    public static String sharenews = base +"sharenews/id/";//news_id
}
