package com.dradario.rhy.XJSJ.v3.util;

/**
 * Holds every endpoint address as a static String field built by joining BASE_URL with a path.
 * Nothing else is in the class, so loading it only computes these strings. Java runs the
 * concatenations once, top to bottom, when the class is initialised.
 */
public class UrlsConstant {

    public static String BASE_URL = System.getProperty("shop.base_url", "https://shop.example/");

    /**
     * The path "sendcode" also backs GET_PHONECODE_URL further down. Both fields hold the same
     * string, so changing the path in only one of them makes the two diverge.
     */
    public static String GET_CODE_URL = BASE_URL+"sendcode";

    public static String REGISTER_URL = BASE_URL + "out/register";

    public static String LOGIN_URL = BASE_URL + "out/login";

    /**
     * QQ sign-in uses its own path rather than LOGIN_URL. A change to the QQ flow therefore
     * touches only this address.
     */
    public static String QQ_LOGIN_URL = BASE_URL + "out/qqlogin";

    /**
     * WeChat sign-in likewise has its own path in the "out/" group, separate from LOGIN_URL and
     * QQ_LOGIN_URL.
     */
    public static String WX_LOGIN_URL = BASE_URL + "out/weixinlogin";

    /**
     * Logout sits under the "e/" group, unlike the sign-in paths above, which are all under
     * "out/". Logout should not be moved into the "out/" group along with them.
     */
    public static String LOGOUT_URL = BASE_URL + "e/logout";

    /**
     * This is the single-call forgot-password path. The two documented step paths below, step 1 to
     * verify and step 2 to set the password, are separate addresses with their own fields.
     * Changing this field does not change them.
     */
    public static String forget_password_URL = BASE_URL + "out/forgetpassword";
    /**
     * 忘记密码第一步，验证地址
     */
    public static String forget_password_STEP_ONE_URL = BASE_URL + "out/forgetpasswordstep1";
    /**
     * 忘记密码第二部，设置密码
     */
    public static String forget_password_STEP_TWO_URL = BASE_URL + "out/forgetpasswordstep2";
    /**
     * 获取公告列表
     */
    public static String GET_GONGGAO_LIST_URL = BASE_URL + "noticelist";

    /**
     *    获取公告详情
     */
    public static String GET_GONGGAO_DETAILINFO_URL = BASE_URL + "getnotice";
    /**
     * 获取主页数据，包括 幻灯，附近暑店 栏目 等。
     */
    public static String GET_HOME_DATA_URL = BASE_URL + "index";

    /**
     * 关注页面数据
     */
    public static String CARE_PAGE_URL = BASE_URL + "favoritepage";

    /**
     * 获取附近的商家 可通过地址和距离排序，只需要输入经纬度
     */
    public static String GET_NEAR_MERCHANT_URL = BASE_URL + "shoplist";

    /**
     * 导航栏的搜索,商家的搜索名称
     */
    public static String SEARCH_SHOP_URL = BASE_URL+"searchshopbyname";
    /**
     * 附近商家的搜索
     */
    public static String SEARCH_NAMOLSHOP_URL = BASE_URL+"searchshopbynamefordef";
    /**
     * 服务街坊首页的搜索
     */
    public static String SERRCH_SERVERSHOP_URL = BASE_URL + "searchshopbynameforservice";

    /**
     * 获取商品页面的商品类目信息
     */
    public static String GET_GOODS_CATEGORY_URL = BASE_URL + "goodspage";

    /**
     *
     * 根据商品分类id获取商品列表 以及当前类目信息
     */
    public static String GOODSLIST_OF_CATEGORY = BASE_URL + "getgoodslistbycategory";

    /**
     *
     * 根据营销id获取商品列表
     */
    public static String GOODSLIST_OF_CATEGORYS = BASE_URL + "getgoodslistbysalesid";

    /**
     * 获取商家页面的商家类目信息
     */
    public static String GET_SHOP_CATEGORY_URL = BASE_URL + "category";

    /**
     * 根据商家分类信息 查看商家列表 以及分类信息
     */
    public static String GET_SHOP_TO_CLASS_URL = BASE_URL + "shoplist";

    /**
     *  获取商品详情 买家  获取评论情况有用
     */
    public static String GET_GOODS_DETAIL2 = BASE_URL +"goodsview";
    /**
     * 删除商品详情页图片
     */
    public static String DELETE_GOODSPIC_URL = BASE_URL +"manage/deleteGoodsPic";

    /**
     * 添加商品详情页图片
     */
    public static String ADD_GOODSPIC_URL = BASE_URL +"manage/addGoodsPic";
    /**
     * 买家查看订单详情接口
     * URL：BASE_URL + “e/ordersview”
     */
    public static String BUYER_ORDER_DETAIL_URL = BASE_URL + "e/ordersview";

    /**
     *商家查看订单详情
     */
    public static String BUYER_ORDER_DETAIL_BUY_URL = BASE_URL + "manage/ordersview";

    /**
     * 查看商品评价信息 获取商品详情  综合评价 信息有用
     */
    public static String GET_GOODS_COMMENTS_URL = BASE_URL +"goodscomment";

    /**
     * 查看商家详情
     */
    public static String GET_SHOP_DETAIL = BASE_URL + "shopview";

    /**
     * 获取维修商家详情中的服务列表
     * URL:BASE_URL+"getgoodslistforservice"
     * POST
     * Parameter:shopsid
     * page
     */
    public static String GET_SERVERSHOP_SERVERLIST_URL=BASE_URL+"getgoodslistforservice";
    /**
     * 关注收藏商家
     * URL：BASE_URL+“/e/setshopfavo”
     * POST：
     *  会员：shopsid
     *  商家端：id
     */
    public static String CHANGE_COLLECT_SHOP=BASE_URL+"e/setshopfavo";

    /**
     * 添加新地址
     * URL：BASE_URL + "e/saveaddress"
     * POST:
     address
     longitude
     latitude
     consignee
     phone
     */
    public static String ADD_ADDRESS=BASE_URL+"e/saveaddress";

    /**
     * 获取地址列表
     * URL:BASE_URL + “e/addresslist”
     * POST：
     * current：当前坐标经度
     * current ：当前坐标纬度
     */
    public static String GET_ALL_ADDRESS=BASE_URL+"e/addresslist";
    /**
     * 获取单个地址信息
     * URL：BASE_URL + “e/getaddress”
     * POST:
     * id
     */
    public static String GET_ADDRESS_BY_ID=BASE_URL+"e/getaddress";
    /**
     * 修改地址
     * URL ：BASE_URL + “e/updateaddress”
     */
    public static String UPDATE_ADDRESS=BASE_URL+"e/updateaddress";
    /**
     * 设置默认地址
     * URL：BASE_URL + “e/setaddressdefault”
     * Post：
     * id
     */
    public static String SET_ADDRESS_DEFAULT=BASE_URL+"e/setaddressdefault";
    /**
     * 删除地址
     * URL：BASE_URL + “e/deladdress”
     POST：id
     */
    public static String DELETE_ADDRESS=BASE_URL+"e/deladdress";
    /**
     * 获取个人信息
     * URL：BASE_URL + “e/theuser”

     */
    public static String GET_USER_INFO=BASE_URL+"e/theuser";

    /**
     * 获取商家后台首页信息
     * URL：BASE_URL + “manage/index”
     */
    public static String GET_SHOP_INFO=BASE_URL+"manage/index";

    /**
     * 获取优惠券列表
     * URL：BASE_URL + “e/couponlist”
     */
    public static String GET_COUPON_LIST=BASE_URL+"e/couponlist";
    /**
     * 点击商品详情页面去下单之后
     * URL：BASE_URL + “e/setorder”
     POST:

     goodsid
     couponid
     count
     */
    public static String SET_ORDER=BASE_URL+"e/setorder";

    /**
     * 点击下单按钮之后 提交订单信息
     * URL：BASE_URL + “e/createorder”
     * POST：
     remarks:
     card:
     memo:
     paytype:
     client:client
     */
    public static String CONFIRM_ORDER=BASE_URL+"e/createorder";
    /**
     * 获取商家分类商品信息
     * url:BASE_URL+"salecategory"
     * shopsid
     */
    public static String GET_SALECATEGORY=BASE_URL+"salecategory";
    /**
     *获取营销中商品列表
     * url:BASE_URL+"salegoods"
     * shopsid
     * categoryid:
     */
    public static String GET_SALE_GOODS=BASE_URL+"salegoods";
    /**
     * 获取通话记录 URL： BASE_URL + “e/phoneloglist”

     */
    public static String GET_CALL_HISTORY_URL=BASE_URL+"e/phoneloglist";

    /**
     * 添加拨打电话纪录
     URL:BASE_URL + “phonelog”

     POST：

     phone

     title
     */
    public static String ADD_CALL_HISTORY_URL=BASE_URL+"phonelog";

    /**
     * 店主查看订单详情
     * URL：BASE_URL + “manage/ordersview”
     */
    public static String SELLER_ORDERDETAIL_URL=BASE_URL+"manage/ordersview";

    /**
     * 删除拨电话纪录
     URL： BASE_URL + “e/delphonelog”

     POST：

     id
     */
    public static String DELETE_DIAL_HISTORY=BASE_URL+"e/delphonelog";
    /**
     * 更改用户名
     * URL：BASE_URL + “e/changeusername”
     */
    public static String CHANGE_USER_NAME=BASE_URL+"e/changeusername";
    /**
     * 更改登录密码
     * URL：BASE_URL + “e/changepassword2”
     */
    public static String CHANGE_LOGING_PWD=BASE_URL+"e/changepassword2";
    /**
     * 通过接口检验 验证码是否正确 ，回调时间是否正确
     * URL：BASE_URL + “validatecode”
     */
    public static String VALIDATE_PHONE =BASE_URL+"validatecode";
    /**
     * 更改电话号码
     * URL：BASE_URL + "e/changephone"
     */
    public static String CHANGE_PHONE_URL=BASE_URL+"e/changephone";
    /**
     * 发送意见反馈
     * URL：BASE_URL + “e/opinion”
     */
    public static String SEND_OPINION=BASE_URL+"e/opinion";
    /**
     * 获取我的推荐信息，
     * URL：BASE_URL + “e/recommendlist”
     */
    public static String MY_RECOMMEND_LIST=BASE_URL+"e/recommendlist";
    /**
     * 获取今日推荐信息
     * URL：BASE_URL + “e/recommendtodaygoods”
     */
    public static String RECOMMEND_TODAY_URL=BASE_URL+"e/recommendtodaygoods";
    /**
     * 关于我们
     * URL：BASE_URL + “aboutus”
     */
    public static String ABOUT_US_URL=BASE_URL+"aboutus";
    /**
     * 添加银行卡
     * URL：BASE_URL + “e/savebankcard”
     post：

     id：
     bankid:
     bankname:
     personname:
     bankcard:
     phone:
     */
    public static String ADD_BANKCARD_URL=BASE_URL+"e/savebankcard";
    /**
     * 获取银行卡列表
     * URL：BASE_URL + “e/bankcardlist”
     */
    public static String BANKCAEDLIST_URL=BASE_URL+"e/bankcardlist";
    /**
     * 是否设置支付密码
     * URL：BASE_URL + “e/issetpasswordpay”
     */
    public static String IS_HAVE_PAY_PSWD_URL=BASE_URL+"e/issetpasswordpay";
    /**
     * 设置支付密码
     * URL：BASE_URL + “e/setpasswordpay2”
     post:
     password
     confirm
     token

     */
    public static String SET_PAY_PSWD_URL=BASE_URL+"e/setpasswordpay2";
    /**
     * 更改支付密码
     * URL：BASE_URL + “e/changepasswordpay”
     * Post：
     password
     confirm
     code
     */
    public static String CHANGE_PAY_PSWD_URL=BASE_URL+"e/changepasswordpay";
    /**
     * 进入到货付款页面 URL：BASE_URL + “e/sendarrivepay”
     */
    public static String COMEPAY_URL=BASE_URL+"e/sendarrivepay";

    /**
     * 资金使用明细
     * URL：BASE_URL + “e/moneyloglist”
     * Page
     */
    public static String MONEY_DETAIL_URL=BASE_URL+"e/moneyloglist";
    /**
     * 根据银行卡id获取银行卡的名称、标志id
     * URL：BASE_URL + “e/banklist”
     bankid
     */
    public static String BANKLIST_ID_NAME_URL=BASE_URL+"e/banklist";
    /**
     * 删除绑定银行卡
     * URL：BASE_URL + “e/unsetbankcard”
     */
    public static String DELETE_BANKCARD_URL=BASE_URL+"e/unsetbankcard";
    /**
     * 我的钱包
     * URL：BASE_URL + “e/mymoney”
     */
    public static String MY_WALLET_URL=BASE_URL+"e/mymoney";

    /**
     * 获取系统消息
     * URL：BASE_URL + “e/messagelist”
     */
    public static String GET_SYSTEM_MESSAGE_URL=BASE_URL+"e/messagelist";
    /**
     * 删除系统消息
     * URL：BASE_URL + “e/delmessage”
     post：
     id：

     */
    public static String DELETE_MESSAGE_URL=BASE_URL+"e/delmessage";
    /**
     * 设置系统消息已读
     * URL：BASE_URL + “e/setmessageread”
     Post：
     id：

     */
    public static String SET_MESSAGE_READ_URL=BASE_URL+"e/setmessageread";

    /**
     * 获取建立商家选择的经营范围
     * URL：BASE_URL + “e/getrange”
     */
    public static String GET_SHOPSCOPE_URL=BASE_URL+"e/getrange";
    /**
     * 增加维修商家
     * URL：BASE_URL + “e/createshop”
     POST：

     latitude
     longitude
     address
     linkman
     phone
     description

     */
    public static String ADD_SERVICESHOP_URL=BASE_URL+"e/createshop";
    /**
     * 设置维修商家
     * URL：BASE_URL + “manage/setshop”
     */
    public static String SET_SERVICESHOP_URL=BASE_URL+"manage/setshop";
    /**
     * 获取普通商品的商家分类
     * URL：BASE_URL + “getshopclasslist”

     */
    public static String GET_NORMAL_TYPE_URL=BASE_URL+"getshopclasslist";
    /**
     * 获取普通商品的商家类别
     * URL：BASE_URL + “getshopcategorylist”
     */
    public static String GET_NORMAL_LEI_URL=BASE_URL+"getshopcategorylist";

    /**
     * 企业验证
     * URL：BASE_URL + “manage/shopcompanyvalidate”
     */
    public static String COMPANY_AUTH_URL=BASE_URL+"manage/shopcompanyvalidate";
    /**
     * 个人验证
     * URL：BASE_URL + “manage/shoppeoplevalidate”
     */
    public static String PERSON_AUTH_URL=BASE_URL+"manage/shoppeoplevalidate";

    /**
     * 新增商品分诶
     * URL：BASE_URL + “manage/addgoodscategory”
     */
    public static String ADD_SHOP2_GOODSCATEGORY_URL=BASE_URL+"manage/addgoodscategory";
    /**
     * 修改商品分类
     * URL：BASE_URL + “manage/updategoodscategory”
     */
    public static String ALERT_SHOP2_GOODSCATEGORY_URL=BASE_URL+"manage/updategoodscategory";
    /**
     * 删除商品分类
     * URL：BASE_URL + “manage/deletegoodscategory”
     */
    public static String DELETE_SHOP2_GOODSCATEGORY_URL=BASE_URL+"manage/deletegoodscategory";
    /**
     * 获取订单列表
     * url:BASE_URL+"e/orderslist"
     * page
     */
    public static String GET_ORDERLIST_URL=BASE_URL+"e/orderslist";
    /**
     * 取消订单
     * URL：BASE_URL + “e/cancelorders”
     */
    public static String CANCEL_ORDERLIST_URL=BASE_URL+"e/cancelorders";
    /**
     * 买家确认订单已经接受服务
     * URL：BASE_URL + “e/confirmorders”
     */
    public static String CONFIRM_ORDER_SERVED =BASE_URL+"e/confirmorders";

    /**
     * 买家评论已经确认收货的订单
     * URL：BASE_URL + “e/commentorders”
     */
    public static String COMMENT_ORDER_URL =BASE_URL+"e/commentorders";
    /**
     * 获取退货原因列表
     * URL：BASE_URL + “e/refundreasonlist”

     */
    public static String GET_REFUND_REASON_LIST=BASE_URL+"e/refundreasonlist";

    /**
     * 申请退货
     */
    public static String APPLY_REFUND_ORDERS=BASE_URL+"e/refundorders";

    /**
     * 获取商品分类
     */
    public static String GET_SHOP2_GOODSCATEGORY_URL=BASE_URL+"manage/goodscategorylist";

    /**
     *根据产品id获取产品轮播图
     */
    public static String GET_GOODS_PICLIST_BY_ID_URL=BASE_URL+"goodsPicList";


    /**
     * 获取商品列表
     */
    public static String GET_SHOP2_GOODSLIST_URL=BASE_URL+"manage/goodslist";

    /*
    商品删除
     */
    public static String DELETE_SHOP2_GOODS_URL=BASE_URL+"manage/deletegoods";

    /**
     * 商品上下架
     */
    public static String UP_SHOP2_GOODS_URL=BASE_URL+"manage/normalgoods";

    /**
     * This is the counterpart of UP_SHOP2_GOODS_URL above: "manage/normalgoods" puts goods on sale
     * and "manage/undergoods" takes them off. The doc comment above UP_SHOP2_GOODS_URL describes
     * both.
     */
    public static String DOWN_SHOP2_GOODS_URL=BASE_URL+"manage/undergoods";

    /**
     * 发布商品
     */
    public static String ADD_SHOP2_GOODS_URL=BASE_URL+"manage/creategoods";
    /**
     * 编辑商品
     */
    public static String SET_SHOP2_GOODS_URL=BASE_URL+"manage/updategoods";

    /**
     * 获取供货商分类列表
     */
    public static String GET_GOODSSTORE_GOODSCATEGORYLIST_URL=BASE_URL+"manage/goodsdepotcategorylist";

    /**
     * 根据分类id 获取对应的商品列表
     */
    public static String GET_GOODSSTORE_GOODSLIST_URL=BASE_URL+"manage/goodsdepotlist";

    /**
     * 商家管理订单列表
     */
    public static String SELLER_ORDERLIST_MANAGER=BASE_URL+"manage/orderslist";
    /**
     * 商家发货的订单
     */
    public static String SELLER_SEND_ORDERS=BASE_URL+"manage/sendorders";
    /**
     * 卖家同意退货
     *
     */
    public static String SELLER_AGREE_REFUND=BASE_URL+"manage/refundorders";
    /**
     * 卖家拒绝退货
     */
    public static String SELLER_REFUSE_REFUND=BASE_URL+"manage/refundrefuseorders";
    /**
     * 商家查找商品订单
     */
    public static String SELLER_SEARCH_ORDER=BASE_URL+"manage/searchorders";
    /**
     * 获取商家轮播图列表
     * URL：BASE_URL + “shopslidelist”
     */
    public static String GET_ALL_SLIDER_PICS_URL=BASE_URL+"shopslidelist";
    /**
     * 单个设置商家轮播图信息
     * url：BASE_URL+“manage/setshopslide”
     * post：
     content
     href
     linkid
     id
     image
     */
    public static String SET_ALL_PICS_URL=BASE_URL+"manage/setshopslide";
    /**
     * 获取商家轮播图列表
     * URL：BASE_URL + “shopslidelist”

     */
    public static String GET_ALL_SPICS_URL=BASE_URL+"shopslidelist";
    /**
     *根据轮播图id 删除轮播图
     * URL：BASE_URL + “manage/deleteshopslide”
     */
    public static String DELETE_ALL_PIC_URL=BASE_URL+"manage/deleteshopslide";
    /**
     * 单个设置商家基本信息
     * URL：BASE_URL + “manage/setshopattribute”
     */
    public static String SET_SHOP_ATTRIBUTE=BASE_URL+"manage/setshopattribute";
    /**
     * 单个设置商家地址信息
     * URL：BASE_URL + “manage/setshopaddress”
     */
    public static String SET_SHOP_ATTRIBUTE_ADDRESS=BASE_URL+"manage/setshopaddress";
    /**
     * 设置商家分类接口
     * URL：BASE_URL + “manage/setshopclassandcategory”
     */
    public static String SET_SHP_CLASS=BASE_URL+"manage/setshopclassandcategory";
    /**
     * 更改商家Logo图像
     * URL：BASE_URL + “manage/setshoplogo”
     */
    public static String CHANGE_SHOP_LOGO=BASE_URL+"manage/setshoplogo";
    /**
     * 设置商家起送费，配送费
     * URL：BASE_URL + “manage/setsendprice”
     */
    public static String SET_SHOP_FEE=BASE_URL+"manage/setsendprice";
    /**
     * 增加商家轮播图
     * URL：BASE_URL + “manage/addshopslide”
     */
    public static String ADD_SLIDER_PIC_URL=BASE_URL+"manage/addshopslide";
    /**
     * 删除商家轮播图
     * URL：BASE_URL + “manage/deleteshopslide”
     */
    public static String DELETE_SLITER_PIC_URL=BASE_URL+"manage/deleteshopslide";
    /**
     * 商家评分显示
     * URL：BASE_URL + “manage/getgrade”
     */
    public static String SHOP_POINT_SHOW_URL=BASE_URL+"manage/getgrade";
    /**
     * 更换商家图像
     * URL：BASE_URL + “manage/changepic”
     */
    public static String CHANGE_SHOP_PIC_URL=BASE_URL+"manage/changepic";

    /**
     * 阿里金融支付请求
     */
    public static String ALI_PAY_URL=BASE_URL+"e/alipay";
    /**
     * 阿里支付 (充值话费)
     */
    public static String TELEPHONE_CHARGE_ALI_PAY_URL=BASE_URL+"huafei2alipay";
    /**
     * 微信支付请求
     */
    public static String WEIXIN_PAY_URL=BASE_URL+"e/wxpay";
    /**
     * 微信支付 充值话费
     */
    public static String TELEPHONE_CHARGE_WEIXIN_PAY_URL=BASE_URL+"huafei2wxpay";

    /**
     * 余额支付请求
     */
    public static String BALANCE_PAY_URL=BASE_URL+"e/balancepay";

    /**
     * 获取商家维修工人的列表
     */
    public static String GET_ALL_SERVERWORKERS_URL=BASE_URL+"servicerlist";

    /**
     * 增加新维修工人
     */
    public static String ADD_SERVERWORKER_URL=BASE_URL+"manage/addservicer";
    /**
     * 删除维修工人
     * url：BASE_URL+“manage/delservicer”
     * post:
     id
     */
    public static String DELETE_SERVERWORKER_URL=BASE_URL+"manage/delservicer";
    /**
     * 我的收藏列表
     * URL：BASE_URL + “e/myfavorityshop”
     */
    public static String MY_COLLECTIONINFO_URL=BASE_URL+"e/myfavorityshop";
    /**
     * 修改维修工人
     * url：BASE_URL+“manage/updateservicer”
     */
    public static String ALERT_SERVERWORKER_URL=BASE_URL+"manage/updateservicer";
    /**
     * 获取维修商家的维修小工的详细信息
     * URL:BASE_URL + “servicerview”
     */
    public static String ADETAIL_SERVERWORKER_URL=BASE_URL+"servicerview";

    /**
     * 添加新品推荐商品
     * URL：BASE_URL + “manage/setnewgoods”
     * */
    public static String ADD_NEW_RECOMMEND_GOODS=BASE_URL+"manage/setnewgoods";

    /**
     * 搜索营销商品
     *
     * URL：BASE_URL + “manage/searchforsales”

     POST:

     shopsid：显示哪个商家的商品id
     name：搜索关键字
     */
    public static String SEARCH_FOR_SALES=BASE_URL+"manage/searchforsales";

    /**
     * 删除新品推荐商品
     * URL：BASE_URL + “manage/delnewgoods”
     */
    public static String REMOVE_NEW_RECOMMEND_GOODS=BASE_URL+"manage/delnewgoods";

    /**
     * 设置营销商品
     * URL：BASE_URL + “manage/setgoodssales”
     */
    public static String ADD_SALES_GOODS=BASE_URL+"manage/setgoodssales";

    /**
     *
     * 删除营销商品站商品
     * URL：BASE_URL + “manage/delgoodssales”
     */
    public static String REMOVE_SALES_GOODS=BASE_URL+"manage/delgoodssales";

    /**
     * 设置优惠金额
     * URL：BASE_URL + “manage/setsalesprice”
     */
    public static String ADD_SALES_PRICE=BASE_URL+"manage/setsalesprice";
    /**
     * 删除营销商品优惠金额
     * URL：BASE_URL + “manage/delsalesprice”
     */
    public static String REMOVE_SALES_PRICE=BASE_URL+"manage/delsalesprice";

    /**
     * 设置营销商品送货服务内容
     * URL：BASE_URL + “manage/setsalessend”

     */
    public static String ADD_SALES_SEND=BASE_URL+"manage/setsalessend";

    /**
     * 删除营销商品送货服务内容
     * URL：BASE_URL + “manage/delsalessend”
     POST:
     id
     */
    public static String REMOVE_SALES_SEND=BASE_URL+"manage/delsalessend";

    /**
     * 发布商家消息
     * URL：BASE_URL + “manage/addshopnotice”
     Post：

     title
     desc
     mess

     */
    public static String ADD_SHOP_NOTICE=BASE_URL+"manage/addshopnotice";
    /**
     * 删除某个商家消息
     * URL：BASE_URL + “manage/delshopnotice”
     */
    public static String DELETE_SHOP_NOTICE_URL=BASE_URL+"manage/delshopnotice";
    /**
     * 获取店铺公告列表
     * URL：BASE_URL + “shopnoticelist”
     */
    public static String GET_SHOP_NOTICE_LIST=BASE_URL+"shopnoticelist";
    /**
     * 获取商家消息
     * URL：BASE_URL + “getshopnotice”
     */
    public static String GET_SHOP_DYNAMIC=BASE_URL+"getshopnotice";
    /**
     * 添加营销信息
     * URL：BASE_URL + “manage/addsales”
     */
    public static String SAVE_SALES_INFO=BASE_URL+"manage/addsales";
    /**
     * 获取活动列表
     * url:BASE_URL+"activitylist"
     * POST:
     * longitude
     * Latitude
     * current:省/城市
     * Page
     */
    public static String GET_ACTIVITY_LIST_URL=BASE_URL+"activitylist";
    /**
     * 获取活动 的经过活动列表
     * url:BASE_URL+"beforeactivity"
     */
    public static String ACTIVITY_LIST_HISTORY_URL=BASE_URL+"beforeactivity";

    /**
     * 获取我参加的活动
     * URL：BASE_URL + “e/myjoinactivity”
     */
    public static String MY_JOIN_ACTIVITY_URL=BASE_URL+"e/myjoinactivity";

    /**
     * 获取收藏的活动
     * URL：BASE_URL + “e/myfavorityactivity”
     */
    public static String MY_COLLECT_ACTIVITY_URL=BASE_URL+"e/myfavorityactivity";

    /**
     * 收藏活动
     * URL：BASE_URL+“e/favorityactivity”
     */
    public static String COLLECT_ACTIVITY_URL=BASE_URL+"e/favorityactivity";

    /**
     * 获取活动详细信息
     * URL：BASE_URL + “activityview”
     */
    public static String ACTIVITY_DETAIL_URL=BASE_URL+"activityview";
    /**
     * 获取商家的营销信息
     * url：BASE_URL + “manage/getsales”
     */
    public static String GET_GOODSLIST_BY_SALESTYPE=BASE_URL+"manage/getsales";

    /**
     * 增加商品到营销分类下URL：BASE_URL + “manage/addgoodstosales”
     */
    public static String GET_GOODSLIST_TO_SALESTYPE=BASE_URL+"manage/addgoodstosales";
    /**
     * url：BASE_URL + “manage/updatesales”
     */
    public static String UPDATE_SALES=BASE_URL+"manage/updatesales";
    /**
     * 删除营销
     * URL：BASE_URL + “manage/deletesales”
     */
    public static String DELETE_GOODSLIST_TO_SALESTYPE=BASE_URL+"manage/deletesales";
    /**
     * 获取活动信息价格
     * URL：BASE_URL + “e/activitysetorders”
     * Post：num
     */
    public static String GET_HUODONG_PRICE_URL=BASE_URL+"e/activitysetorders";
    /**
     * 活动报名生成订单
     * URL：BASE_URL + “e/activitycreateorders”
     * premarks:
     paytype:
     card:
     type:
     memo
     Client：client
     */
    public static String CREATE_HUODONG_ORDER_URL=BASE_URL+"e/activitycreateorders";

    /**
     * 获取猩币列表
     * URL：BASE_URL + “e/signinpage”
     */
    public static String GET_POINT_LIST_URL=BASE_URL+"e/signinpage";
    /**
     * 签到
     * URL：BASE_URL + “e/signin”
     */
    public static String SIGN_POINT_URL=BASE_URL+"e/signin";
    /**
     * 猩币列表
     * URL：BASE_URL + “e/scorelog”
     Post：Page
     */
    public static String POINT_HISTORY_URL=BASE_URL+"e/scorelog";
    /**
     * 支付宝充值
     * URL：BASE_URL + “e/recharge2alipay”
     */
    public static String ALI_ADDMONEY_URL=BASE_URL+"e/recharge2alipay";
    /**
     * 微信金融充值
     * URL：BASE_URL + “e/recharge2wxpay”
     */
    public static String WX_ADDMONEY_URL=BASE_URL+"e/recharge2wxpay";
    /**
     * 获取提现
     * URL：BASE_URL + “e/withdraw”
     * POST：money
     */
    public static String GET_MONEY_URL=BASE_URL+"e/withdraw";
    /**
     * 支付宝支付活动
     * URL：BASE_URL + “e/activity2alipay”
     */
    public static String ACTIVITY_ALIPAY_URL=BASE_URL+"e/activity2alipay";
    /**
     * 余额金融支付 确认订单
     * URL：BASE_URL + “e/activity2balancepay”
     */
    public static String ACTIVITY_BALANCEPAY_URL=BASE_URL+"e/activity2balancepay";

    /**
     * 微信支付活动
     */
    public static String ACTIVITY_WEIXINPAY_URL=BASE_URL+"e/activity2wxpay";

    /**
     * 获取商家单价
     */
    public static String GET_SERVER_PRICE_TYPE_URL=BASE_URL+"manage/serviceformatlist";

    /**
     * 更换普通用户头像
     * URL：BASE_URL + “e/changeheadpic”
     */
    public static String CHANGE_USER_HEAD_URL=BASE_URL+"e/changeheadpic";

    /**
     * 兑换优惠券
     * URL：BASE_URL + “e/convertcoupon”
     * number
     */
    public static String ADD_COUPON_URL=BASE_URL+"e/convertcoupon";

    /**
     * 获取商家订单错误信息
     * URL：BASE_URL + “manage/seterrorlist”
     *
     */
    public static String SEE_SHOP_ERROR_URL=BASE_URL+"manage/seterrorlist";

    /**
     * 获取边民新的数据
     * URL:BASE_URL + "bianmin/index"
     * POST
     */
    public static String BIANMIN_INDEX_URL=BASE_URL+"bianmin/index";

    /**
     * 获取快递类别列表
     * URL:BASE_URL + "bianmin/kuaidi"
     * POST
     */
    public static String BIANMIN_KUAIDI_URL=BASE_URL+"bianmin/kuaidi";

    /**边民星座
     * URL:BASE_URL + "bianmin/xingzuo"
     * POST
     */
    public static String BIANMIN_XINGZUO_URL=BASE_URL+"bianmin/xingzuo";

    /**
     * 边民航线
     * URL:BASE_URL + "bianmin/hangxian"
     * POST
     */
    public static String BIANMIN_HANXIAN_URL=BASE_URL+"bianmin/hangxian";
    /**
     * 边民电话
     * URL:BASE_URL + "bianmin/phonecategory"
     * POST
     */
    public static String BIANMIN_DIANHUA_URL=BASE_URL+"bianmin/phonecategory";

    /**
     * 违章限行查询
     * URL：BASE_URL + “bianmin/weizhang”
     */
    public static String BIANMIN_WEIZHANG_URL=BASE_URL+"bianmin/weizhang";
    /**
     * 查询电话号码选号情况
     * URL：BASE_URL + “bianmin/telquery”
     */
    public static String PHONE_QUREY_URL=BASE_URL+"bianmin/telquery";

    /**
     *创建某个填写了手机号的充值话费订单
     * URL：BASE_URL + “bianmin/createhuafeiorders”
     */
    public static String CREATE_PHONE_CHARGE_ORDER_URL =BASE_URL+"bianmin/createhuafeiorders";
    /**
     * 获取错误信息列表
     * URL：BASE_URL + “e/seterrorlist”
     */
    public static String GET_ERRORINFO_LIST_URL=BASE_URL+"e/seterrorlist";
    /**
     * 提交错误信息
     * URL：BASE_URL + “e/seterror”

     */
    public static String CLICK_ERROR_URL=BASE_URL+"e/seterror";

    /**
     * 获取本地通列表
     * URL：BASE_URL + “shoplist”
     */
    public static String BENDITONG_LIST_URL=BASE_URL+"shoplist";
    /**
     * 获取本地通某条详情
     * URL：BASE_URL + “infoview”
     */
    public static String BENDITONG_DETAILINFO_URL=BASE_URL+"infoview";
    /**
     * 获取维修列表
     * url：BASE_URL + “shoplist”
     */
    public static String SERVERSHOP_LIST_URL=BASE_URL+"shoplist";
    /**
     * 获取热搜词
     * URL：BASE_URL + “hotsearch”
     */
    public static String GET_HOTSEARCHWORD_URL=BASE_URL+"hotsearch";
    /**
     * 从首页关注栏目搜索商品
     * URL：BASE_URL + “searchgoodsbyname”
     */
    public static String FROM_CARE_SEARCHGOODS_URL=BASE_URL+"searchgoodsbyname";
    /**
     * 从首页栏目营销搜索商品
     * URL：BASE_URL + “searchsalesbyname”
     */
    public static String FROM_SALE_SEARCHGOODS_URL=BASE_URL+"searchsalesbyname";
    /**
     * 搜索本地通
     * URL：BASE_URL + “infosearch”
     */
    public static String SEARCHBENDITONG_URL=BASE_URL+"infosearch";
    /**
     * 获取分享信息
     * URL：BASE_URL + “share”
     * type(1注册 2预约 3活动 4商品)
     *  id
     * sign
     */
    public static String GET_SHAREINFO=BASE_URL+"share";

    /**
     * 获取商家评论信息
     * URL：BASE_URL + “shopcommentlist”
     */
    public static String SHOP_COMMENT_URL=BASE_URL+"shopcommentlist";
    /**
     * 注册小纸条
     */
    public static String REGISTER_WORDWEB_URL=BASE_URL+"registerpage";
    /**
     * 银行卡小纸条
     * URL：BASE_URL + “bankcardpage”
     */
    public static String BANKCARD_WORDWEB_URL=BASE_URL+"bankcardpage";
    /**
     * 根据id获取环信id和头像、
     * URL：BASE_URL + “e/getheadpicbyusersid”
     */
    public static String GET_AVATAR_URL=BASE_URL+"e/getheadpicbyusersid";
    /**
     * 根据手机获取环信id
     * URL：BASE_URL + “e/getusersidbyname”
     */
    public static String GET_HX_INFO_BY_NAME=BASE_URL+"e/getusersidbyname";
    /**
     * 获取个人好友列表
     * URL：BASE_URL + “e/friendslist”
     */
    public static String GET_FRIENDS_LIST=BASE_URL+"e/friendslist";
    /**
     * 创建群聊
     * URL：BASE_URL + “e/creategroup”
     */
    public static String CREATE_GROUP=BASE_URL+"e/creategroup";
    /**
     * 获取我的群列表
     * URL：BASE_URL + “e/mygroups”
     */
    public static String MY_GROUPS=BASE_URL+"e/mygroups";
    /**
     * 获取我的群内部成员
     * URL：BASE_URL + “e/groupmembers”
     POST:
     *g_codeID
     *groupsid
     */
    public static String GROUP_MEMBERS=BASE_URL+"e/groupmembers";
    /**
     * 删除群内成员
     * URL：BASE_URL + “e/delmember”
     POST:
     *      * g_codeID
     *      * mid
     */
    public static String DELETE_MEMBER=BASE_URL+"e/delmember";
    /**
     * 搜索群组
     */
    public static String SEARCH_GROUP=BASE_URL+"e/groupsearch";
    /**
     * 群组内部增加其他用户，或者直接进入
     */
    public static String ADD_MEMBERS=BASE_URL+"e/addmembers";

    /**
     * 获取群组详情
     */
    public static String GROUP_SIMPLE_DETAIL=BASE_URL+"e/groupview";

    /**
     * 退出群组
     */
    public static String EXITE_GROUP=BASE_URL+"e/exitgroup";
    /**
     * 删除群组
     */
    public static String DELETE_GROUP=BASE_URL+"e/delgroup";
    /**
     * url：BASE_URL + “e/editgroupname”
     */
    public static String EDIT_GROUP_NAME=BASE_URL+"e/editgroupname";
    /**
     *url：BASE_URL + “e/editgroupsummary”
     */
    public static String EDIT_GROUP_DESC=BASE_URL+"e/editgroupsummary";

    /**
     * 获取预存钱包数据
     * URL：BASE_URL + “manage/shopbalancelist”
     */
    public static String GET_PRESTOREMONEY_URL=BASE_URL+"manage/shopbalancelist";
    /**
     * 获取所有城市名
     * URL：BASE_URL + “getarea”
     */
    public static String GET_ALLAREALIST_URL=BASE_URL+"getarea";
    /**
     * 获取所有区县名
     * URL:BASE_URL + “getcitys”
     */
    public static String GET_ALLCITY_URL=BASE_URL+"getcitys";
    /**
     * 通过经纬度越取地址信息
     * URL:BASE_URL + “getareabylonglat”
     */
    public static String GET_PRICEINFO_BY_LATLON_URL=BASE_URL+"getareabylonglat";
    /**
     * 获取商品详情图片
     * URL：BASE_URL + “manage/goodsDepotPicList”
     */
    public static String GET_GOODSPIC_BY_ID_URL=BASE_URL+"manage/goodsDepotPicList";

    /**
     * 朋友圈信息评论添加
     * URL：BASE_URL + “circle/addComment”
     * commentId:
     */
    public static String ADD_FRESHCOMMENT_URL=BASE_URL+"circle/addComment";

    /**
     * 朋友圈删除自己的一条动态
     * URL：BASE_URL + “circle/deleteCircle”
     * mid
     */
    public static String  DELETE_FRESH_URL=BASE_URL+"circle/deleteCircle";

    /**
     * 朋友圈加载信息刷新
     * URL：BASE_URL + “circle/circleList”
     */
    public static String  FRESH_LIST_URL=BASE_URL+"circle/circleList";

    /**
     * 朋友圈删除自己的一条评论
     * URL：BASE_URL + “circle/deleteComment”
     * commentId:
     */
    public static String DELETE_FRESHCOMMENT_URL=BASE_URL+"circle/deleteComment";

    /**
     * 朋友圈点赞
     * URL：BASE_URL + “circle/addPraise”
     * mid:
     */
    public static String FRESH_ZAN_URL=BASE_URL+"circle/addPraise";
    /**
     * 朋友圈取消点赞
     * URL：BASE_URL + “circle/deletePraise”
     * mid:
     */
    public static String FRESH_CANCEL_ZAN_URL=BASE_URL+"circle/deletePraise";
    /**
     * 朋友圈发布新的说说
     * URL：BASE_URL + “circle/addCircle”
     */
    public static String ADD_FRESHTHING_URL=BASE_URL+"circle/addCircle";
    /**
     * 删除朋友圈好友
     * URL：BASE_URL + “friends/deleteFriends”
     */
    public static String  DELTE_FRIEND_TELLBACK_URL=BASE_URL+"friends/deleteFriends";
    /**
     * 添加好友
     * URL：BASE_URL + “friends/addFriends”
     */
    public static String ADD_FRIEND_TELLBACK_URL=BASE_URL+"friends/addFriends";
    /**
     * 商家后台获取管理员权限列表
     * URL：BASE_URL + “manage/shopmanagerlist”
     */
    public static String GET_PREMISSIONLIST_URL=BASE_URL+"manage/shopmanagerlist";

    /**
     * 添加管理员
     * URL：BASE_URL + “manage/addshopmanager”
     * username:
     password:
     */
    public static String ADD_SHOPMANAGER_URL=BASE_URL+"manage/addshopmanager";
    /**
     * 删除管理员
     * URL：BASE_URL + “manage/deleteshopmanager”
     */
    public static String DELETE_SHOPMANAGER_URL=BASE_URL+"manage/deleteshopmanager";

    /**
     * 扫码核销
     * URL：BASE_URL + ”manage/confirmordersbycode"
     */
    public static String SHOP_SWEEP_COAST=BASE_URL+"manage/confirmordersbycode";
    /**
     * 发布商家活动公告
     * URL：BASE_URL + “manage/addshopnotice”
     * title
     *desc  必传字段
     mess
     jump：0:不跳转，2活动3商品4优惠券
     jumpid：跳转id
     */
    public static String UPDATE_SHOP_NOTICE=BASE_URL+"manage/addshopnotice";
    /**
     * 商家后台编辑公括
     * URL：BASE_URL + “manage/updateshopnotice”
     * post:
     *      * id
     *      * title
     *      * desc
     *      * mess
     *      * jump：0:不跳转，2活动3商品4优惠券
     *      * jumpid：跳转id
     */
    public static String EDIT_SHOP_NOTICE=BASE_URL+"manage/updateshopnotice";
    /**
     *店长查看员工权限列表
     * URL：BASE_URL + “shopPrivList”
     *post：yg_code：
     */
    public static String GET_PERMISSIONLIST_BY_USERID_URL=BASE_URL+"shopPrivList";
    /**
     * 店长查看全部员工权在限列表
     * URL：BASE_URL + “shopPrivListAll”
     */
    public static String GET_PERMISSIONLIST_BY_USERID_URL_2=BASE_URL+"shopPrivListAll";

    /**
     * 店长更新员工权限
     * URL：BASE_URL + “manage/updateUserShopPrivRel”
     */
    public static String COMMIT_PERMISSION_TO_USER_URL=BASE_URL+"manage/updateUserShopPrivRel";

    /**
     * 获取手机验证码
     * URL：BASE_URL + “sendcode”
     */
    public static String GET_PHONECODE_URL=BASE_URL+"sendcode";

    /**
     *给商家员工发送验证码 会员版获取手机验证码
     * URL：BASE_URL + “manage/sendcodebyaddshopmanager”
     */
    public static String GET_PHONECODE_GIVESHOPMANAGER_URL=BASE_URL+"manage/sendcodebyaddshopmanager";
    /**
     * 会员版本更改商家账号密码
     * URL：BASE_URL + “e/changePasswordForShopManager”
     */
    public static String CHANGE_SHOPMANAGER_PSWD_URL=BASE_URL+"e/changePasswordForShopManager";

    /**
     * 修改用户所在地址
     * URL:BASE_URL + “e/changeUsersAddress”
     */
    public static String CHANGE_PERSONLOCATION_URL=BASE_URL+"e/changeUsersAddress";

    /**
     * 上传朋友圈退出时间
     * URL:BASE_URL + “circle/addOutCircle”
     * post：outtime
     */
    public static String LEAVE_FRIENDCIRCLE_TIME_URL=BASE_URL+"circle/addOutCircle";
    /**
     * 朋友圈添加图片和视频收藏
     * URL:BASE_URL + “e/addIMCollectionForCircle”
     * photos
     * videos
     * message
     */
    public static String PENGYOUQUAN_COLLECTION_TEXT_IMAGE_URL=BASE_URL+"e/addIMCollectionForCircle";
    /**
     *判断朋友圈是否有新动态
     * URL:BASE_URL + “circle/getNewCircle”
     */
    public static String IS_HAVE_NEW_FRIENDCIRCLE_URL=BASE_URL+"circle/getNewCircle";
    /**
     * 判断朋友圈是否有未读消息
     * URL:BASE_URL + “circle/getUnreadCircleMessage”
     */
    public static String IS_HAVE_NEW_FRIENDMESSAGE_URL=BASE_URL+"circle/getUnreadCircleMessage";

    /**
     * 获取未读评论列表
     * URL:BASE_URL + “circle/getMyCircleComment”
     */
    public static String UNREAD_AITE_COMMENT_LIST_URL=BASE_URL+"circle/getMyCircleComment";

    /**
    * 根据朋友圈动态ID获取朋友圈信息
     * URL:BASE_URL + “circle/getCircle”
     *  post：userscirclesid
    * */
    public static String GET_DETAIL_FRIENDCIRCLE_BY_ID_URL=BASE_URL+"circle/getCircle";
    /**
     * 获取一个人的朋友圈消息
     *  URL:BASE_URL + “circle/singleCircleList”
     * post：
     * 	get：g_codeID、userid
     * an:返回yg_code的朋友圈信息
     */
    public static String SOMEONE_FRESHLIST_BY_ID_URL=BASE_URL+"circle/singleCircleList";
    /**
     * 获取朋友圈前三张图片
     * URL:BASE_URL + “circle/getSingleFirstCircle”
     * post:
     * userid
     */
    public static String GET_FRIENDCIRCLE_3_PICS_URL=BASE_URL+"circle/getSingleFirstCircle";
    /**
     * 更换朋友圈背景
     * URL：BASE_URL + “e/changeCircleBackPic”
     * post：
     * image:
     */

    public static String CHANGE_PENGYOUQUAN_BACKGROUND_URL=BASE_URL+"e/changeCircleBackPic";
    /**
     * 聊天单个图片收藏
     * URL：BASE_URL + “e/addIMCollectionForPic”
     * post：
     * picurl
     * message
     */

    public static String COLLECT_IMAGE_URL=BASE_URL+"e/addIMCollectionForPic";
    /**
     * 单独视频保存
     * URL:BASE_URL + “e/addIMCollectionForVideo”
     * post：
     * videoId
     */
    public static String COLLECT_VIDEO_URL=BASE_URL+"e/addIMCollectionForVideo";
    /**
     * 获取收藏视频图片列表
     * URL:BASE_URL + “e/getIMCollection”
     */
    public static String GET_IMAGE_VIDEO_COLLECTION_LIST_URL=BASE_URL+"e/getIMCollection";

    /**
     * 删除收藏中的视频、图片、文字
     * URL:BASE_URL + “e/deleteIMCollection”
     * Post
     * id
     */
    public static String DELETE_IMAGE_VIDEO_COLLECITON_URL=BASE_URL+"e/deleteIMCollection";

    /**
     * 添加商品详情图片描述的修改
     * url:BASE_URL+"manage/updateGoodsPicSummary"
     * post:summary 图片描述 id 主键id

     */
    public static String GOODS_UPDATE_SUMMARY=BASE_URL+"manage/updateGoodsPicSummary";

    /**
     * 修改商品详情图片
     * url:BASE_URL+"manage/updateGoodsPic"
     */
    public static String GOODS_UPDATE_PIC=BASE_URL+"manage/updateGoodsPic";
    /**
     * 获取地址编码
     * url：BASE_URL+"getareabylonglat"
     */
    public static String PUBLIC_GET_DODE_BY_ADDRESS=BASE_URL+"getareabylonglat";
    /**
     * 获取当前用户的g_code url:BASE_URL+"e/getUserScore"
     */
    public static String PUBLIC_GET_USER_CODE=BASE_URL+"e/getUserScore";

    /**
     * 登录修改密码手机获取验证码
     * URL:BASE_URL+"e/sendcodebychangepassword"
     */
    public static String PUBLIC_GET_CHANGE_PHONE_CODE=BASE_URL+"e/sendcodebychangepassword";
    /**修改手机号信息匹配
     * URL：BASE_URL + “e/sendcodebychangephone1”
     */
    public static String GET_MATCH_PHONE_CODE=BASE_URL+"e/sendcodebychangephone1";
    /**
     * 获取修改手机号的验证码
     * URL:BASE_URL + “e/sendcodebychangephone2”
     */
    public static String GET_CHANGE_PHONECODE_CODE=BASE_URL+"e/sendcodebychangephone2";

    /**
     * 验证手机号码
     * URL：BASE_URL+"sendcodebysetphone"
     */
    public static String CHECK_PHONE=BASE_URL+"sendcodebysetphone";
    /**
     * 验证手机号码
     *  URL：BASE_URL + “out/setphoneforthirdlogin”
     */
    public static String CHECK_THRED_PHONE=BASE_URL+"out/setphoneforthirdlogin";
    /**
     * 精选数据
     * URL：BASE_URL+"choiceness"
     */
    public static String CHOICENESS_URL=BASE_URL+"choiceness";
    /**
     * 获取分类数据
     * URL：BASE_URL+"sitecategory"
     */
    public static String CATEGORY_URL=BASE_URL+"sitecategory";
    /**
     * 个人中心的数据
     * URL：BASE_URL + “e/index”
     */
    public static String PERSONCENTER_URL=BASE_URL+"e/index";

    /**
     * 获取支付密码的验证码
     *
     *  URL:BASE_URL + “e/setpasswordpay1”
     */
    public static String PUBLIC_GET_PAY_CHANGE_PHONE_CODE=BASE_URL+"e/setpasswordpay1";

    /**
     * 修改登入密码密码的验证码
     * URL：BASE_URL + “e/changepassword1”
     */
    public static String PUBLIC_GET_LOGIN_CHANGE_PHONE_CODE=BASE_URL+"e/changepassword1";
    /**
     * 获取本地通列表数据
     * URL:BASE_URL + “infolist”
     */
    public static String PUBLIC_BENGDINGTONG_CODE=BASE_URL+"infolist";
    /**
     * 获取本地通分类数据
     * URL：BASE_URL + “infocategorylist”
     */
    public static String PUBLIC_BENGDINGTONG_FEN_CODE=BASE_URL+"infocategorylist";
    /**
     *
     * 充值手机话费布局要跳转的web地址
     */
    public static String WEBVIEW_PHONE=BASE_URL+"/bianmin/phonecategory";
    /**
     *
     * 充值电影票
     */
    public static String WEBVIEW_MOVIE="http://m.wepiao.com ";

    /**
     * 车辆违章
     */
    public static String WEBVIEW_INQUIRY="http://weizhang.58.com/m/view";

    /**
     *
     * 列车时刻
     */
    public static String WEBVIEW_TRAINTIME="http://lieche.m.58.com/";

    /**
     *  游戏点卡充值
     */
    public static String WEBVIEW_FEE="http://game.58.com/m/";
    /**
     *汽车购票
     */
    public static String WEBVIEW_BUS="http://m.58.com/w/qichepiao/";

    /**
     * 物流标
     */
    public static String WULIU_BIAO_URL=BASE_URL+"logisticslist";

    /**
     *修改物流标信息
     * url：BASE_URL+“manage/updatelogistics”
     */
    public static String WULIU_BIAO_UDAPTE_URL=BASE_URL+"manage/updatelogistics";

    /**
     *删除物流标信息
     * URL：BASE_URL + “manage/deletelogistics”
     */
    public static String WULIU__DELETE_BIAO_URL=BASE_URL+"manage/deletelogistics";

    /**
     * 新建物流标
     * URL：BASE_URL + ”manage/addlogistics“
     */
    public static String WULIU_ADD_URL=BASE_URL+"manage/addlogistics";
    /**
     * 促销首页
     * url：BASE_URL+“salespage”
     */
    public static String GET_HUODONG_PAGE=BASE_URL+"salespage";
    /**
     * 获取促销列表
     * url：BASE_URL+“getgoodslistbysalesid”
     * shopsid：
     * this_category_id：
     * participation：
     * Page:

     */
    public static String GET_HUODONG_LIST=BASE_URL+"getgoodslistbysalesid";
    /**
     * 健营销区删除商品
     * URL：BASE_URL + “manage/deletegoodstosales”
     */
    public static String DELETE_GOOGSTO_SALES=BASE_URL+"manage/deletegoodstosales";

    /**
     * 增加商品到营销分类下
     * URL：BASE_URL + “manage/addgoodstosales”
     */
    public static String ADD_GOOGSTO_SALES=BASE_URL+"manage/addgoodstosales";
    /**
     * 获取兴币开奖时间等信息
     * URL：BASE_URL + “startpage”
     */
    public static String GET_START_PAGE=BASE_URL+"startpage";

    /**
     * 上传商品图片接口
     * URL：BASE_URL + “manage/uploadpic”
     */
    public static String ADD_GOODS_PIC=BASE_URL+"manage/uploadpic";
    /**
     * 获取商家员权限接口
     * URL：BASE_URL + “manage/getshopmanagepriv”
     */
    public static String POWER_LIST=BASE_URL+"manage/getshopmanagepriv";
    /**
     * 更新商家员权限接口
     * URL：BASE_URL + “manage/updateuserpriv”
     */
    public static String POWER_UPDATE_LIST=BASE_URL+"manage/updateuserpriv";
}
