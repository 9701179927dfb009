/*
 * Declares the Retrofit service contract the app uses to reach its backend. Each abstract method
 * maps one POST endpoint path to a request object and a typed result. A Retrofit instance built
 * elsewhere turns this interface into a proxy. Calling a method only builds a Call; nothing is
 * sent until the caller runs execute() or enqueue() on it, and a Call can be run once, so a retry
 * needs clone(). Request objects become the body through whatever converter that Retrofit instance
 * has, and each reply is decoded into the declared result type. The interface holds no state, so
 * callers share only the Retrofit configuration behind the proxy.
 */
package com.renrevia.app.folk.common.net;

import com.renrevia.app.folk.common.baishi.bean.BoardEntryResult;
import com.renrevia.app.folk.common.baishi.bean.QaContentTypeResult;
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.baishi.bean.QaSubReplyListRequestBean;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.HomeTownEntryResult;
import com.renrevia.app.folk.common.bean.PersonOptionsDataBean;
import com.renrevia.app.folk.common.bean.homepage.WeatherResult;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.civil.bean.CivilEntryResult;
import com.renrevia.app.folk.common.civil.bean.CivilInstitutionResult;
import com.renrevia.app.folk.common.civil.bean.InstitutionListResult;
import com.renrevia.app.folk.common.civil.bean.InstitutionRequestBean;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationCreateRequestBean;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationDetailResult;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationListResult;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyCreateRequestBean;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyListResult;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.mentality.bean.AppointCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyIndexRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentConfigResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentDetailResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentReplyListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListResult;
import com.renrevia.app.folk.common.net.param.ActionParam;
import com.renrevia.app.folk.common.net.param.AddRescueInfoParam;
import com.renrevia.app.folk.common.net.param.AvailAbleParam;
import com.renrevia.app.folk.common.net.param.BoardSaveParam;
import com.renrevia.app.folk.common.net.param.BonusPointAddParam;
import com.renrevia.app.folk.common.net.param.CamareSearchParam;
import com.renrevia.app.folk.common.net.param.CameraAddFavoriteParam;
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.param.CameraListParam;
import com.renrevia.app.folk.common.net.param.CameraLoggerParam;
import com.renrevia.app.folk.common.net.param.CameraUrlParam;
import com.renrevia.app.folk.common.net.param.ChangeCityParam;
import com.renrevia.app.folk.common.net.param.ChooseReplyAsAnswerParam;
import com.renrevia.app.folk.common.net.param.ClueAddParam;
import com.renrevia.app.folk.common.net.param.ClueReplyParam;
import com.renrevia.app.folk.common.net.param.CommentParam;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.ConflictCommentsParam;
import com.renrevia.app.folk.common.net.param.ConflictListParam;
import com.renrevia.app.folk.common.net.param.ConflictPoseParam;
import com.renrevia.app.folk.common.net.param.ConflictRecordAddParam;
import com.renrevia.app.folk.common.net.param.ConflictSolveParam;
import com.renrevia.app.folk.common.net.param.ContactInviteParam;
import com.renrevia.app.folk.common.net.param.ContactSyncParam;
import com.renrevia.app.folk.common.net.param.CreateGroupParam;
import com.renrevia.app.folk.common.net.param.ExcludeParam;
import com.renrevia.app.folk.common.net.param.FeedAddParam;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.param.FeedSaveAdditionParam;
import com.renrevia.app.folk.common.net.param.FeedbackReportParam;
import com.renrevia.app.folk.common.net.param.FriendHandleParam;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.param.GpsDetailParam;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.GroupMuteParam;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.InfoReplyParam;
import com.renrevia.app.folk.common.net.param.LoginParam;
import com.renrevia.app.folk.common.net.param.LuckNotifyParam;
import com.renrevia.app.folk.common.net.param.MagazineParam;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.MomentFavorListParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.MomentSaveParams;
import com.renrevia.app.folk.common.net.param.MyPointParam;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.net.param.NoticeMgrCreateParam;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.param.OffsetAndSizeParam;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.PassNewAcceptParam;
import com.renrevia.app.folk.common.net.param.PasswordAcceptParam;
import com.renrevia.app.folk.common.net.param.PatrolParam;
import com.renrevia.app.folk.common.net.param.PhonePublicParam;
import com.renrevia.app.folk.common.net.param.QuestionChildReplyParam;
import com.renrevia.app.folk.common.net.param.QuestionCommentsListParam;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.RegistParam;
import com.renrevia.app.folk.common.net.param.ReportReplyParam;
import com.renrevia.app.folk.common.net.param.ReportSaveParam;
import com.renrevia.app.folk.common.net.param.RescuParam;
import com.renrevia.app.folk.common.net.param.RescueInfoParam;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.param.ResidentReportParam;
import com.renrevia.app.folk.common.net.param.RespRescueParam;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.SelfGovernDetailParam;
import com.renrevia.app.folk.common.net.param.SessionAndClueIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndGroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndUserIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdOffsetParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.SignGpsParam;
import com.renrevia.app.folk.common.net.param.SignMonthParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.net.param.TaskReportParam;
import com.renrevia.app.folk.common.net.param.TaskStatusParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.param.UserFeedBackParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.param.UserParamInGroup;
import com.renrevia.app.folk.common.net.param.VersionCheckParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductDeleteParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductListParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductPublishParam;
import com.renrevia.app.folk.common.net.param.bussiness.QRcodeUplodeParam;
import com.renrevia.app.folk.common.net.param.capable.CapableApplyParam;
import com.renrevia.app.folk.common.net.param.capable.CapableTypesResult;
import com.renrevia.app.folk.common.net.param.capable.RegionSearchParam;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.param.capable.VolunteerCategoryResult;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictCommentParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictPendingParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictSearchParam;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventCommentParam;
import com.renrevia.app.folk.common.net.param.event.EventLogCreateParam;
import com.renrevia.app.folk.common.net.param.event.EventLogParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.event.EventReplyParam;
import com.renrevia.app.folk.common.net.param.event.GroupEventDetailsResult;
import com.renrevia.app.folk.common.net.param.foundation.FoundationConventionResult;
import com.renrevia.app.folk.common.net.param.foundation.FoundationOrgParam;
import com.renrevia.app.folk.common.net.param.friend.AuthorityResult;
import com.renrevia.app.folk.common.net.param.friend.InvitedListResult;
import com.renrevia.app.folk.common.net.param.friend.RelativesDeleteParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesListResult;
import com.renrevia.app.folk.common.net.param.friend.RelativesParam;
import com.renrevia.app.folk.common.net.param.friend.RescueListResult;
import com.renrevia.app.folk.common.net.param.friend.RescuePoliceResult;
import com.renrevia.app.folk.common.net.param.group.GroupApplyDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.param.group.GroupHandleParam;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.param.group.GroupTransferParam;
import com.renrevia.app.folk.common.net.param.group.QuestionCreateParam;
import com.renrevia.app.folk.common.net.param.group.RescueParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityLogListParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityRecordParam;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam2;
import com.renrevia.app.folk.common.net.param.group.groupinfo.GroupInfoParam;
import com.renrevia.app.folk.common.net.param.group.question.QuestionReplyParam;
import com.renrevia.app.folk.common.net.param.homepage.HomepageEntryParam;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.param.interact.RevokeParam;
import com.renrevia.app.folk.common.net.param.mine.CategoryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.param.news.ArticleInfoParam;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagsParam;
import com.renrevia.app.folk.common.net.param.news.TagListResult;
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
import com.renrevia.app.folk.common.net.param.policy.PolicySaveParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.param.upLoadDeviceIdParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.param.user.FriendRemark;
import com.renrevia.app.folk.common.net.param.user.PhoneParam;
import com.renrevia.app.folk.common.net.param.user.QuickLoginParam;
import com.renrevia.app.folk.common.net.param.user.RealNmaeParam;
import com.renrevia.app.folk.common.net.param.village.LegalAdvisersResult;
import com.renrevia.app.folk.common.net.param.village.VillageBriefUpdateParam;
import com.renrevia.app.folk.common.net.param.village.VillageImageUploadParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.param.vote.VoteCreateParam;
import com.renrevia.app.folk.common.net.result.AvailAble110Result;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.BoardListResult;
import com.renrevia.app.folk.common.net.result.BonusPointResult;
import com.renrevia.app.folk.common.net.result.CameraDetailResult;
import com.renrevia.app.folk.common.net.result.CameraLoggerResult;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.net.result.CameraUrlResult;
import com.renrevia.app.folk.common.net.result.CityResult;
import com.renrevia.app.folk.common.net.result.ClueDetailResult;
import com.renrevia.app.folk.common.net.result.ClueListResult;
import com.renrevia.app.folk.common.net.result.CommunityInfoResult;
import com.renrevia.app.folk.common.net.result.ConflictPendingResult;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.ContactListResult;
import com.renrevia.app.folk.common.net.result.CouponResult;
import com.renrevia.app.folk.common.net.result.DivisionResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FaceDetectResult;
import com.renrevia.app.folk.common.net.result.FavourResult;
import com.renrevia.app.folk.common.net.result.FeedbackDetailResult;
import com.renrevia.app.folk.common.net.result.FeedbackListResult;
import com.renrevia.app.folk.common.net.result.FeedbackPostResult;
import com.renrevia.app.folk.common.net.result.FeedbackReplyResult;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.FriendListResult;
import com.renrevia.app.folk.common.net.result.GpsDetailResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.net.result.GroupApplyListResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupInfoDetailsResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.net.result.LiveHistoryResult;
import com.renrevia.app.folk.common.net.result.LocationSignResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.net.result.LuckNotifyResult;
import com.renrevia.app.folk.common.net.result.MagazineResult;
import com.renrevia.app.folk.common.net.result.MessageResult;
import com.renrevia.app.folk.common.net.result.MessageUnreadResult;
import com.renrevia.app.folk.common.net.result.MessageUpdateResult;
import com.renrevia.app.folk.common.net.result.MypointsListResult;
import com.renrevia.app.folk.common.net.result.NoticeMgrResult;
import com.renrevia.app.folk.common.net.result.NoticeResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.net.result.PricipalResult;
import com.renrevia.app.folk.common.net.result.QaCommentListResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.net.result.RescueInfoResult;
import com.renrevia.app.folk.common.net.result.RescueResult;
import com.renrevia.app.folk.common.net.result.ResidentListResult;
import com.renrevia.app.folk.common.net.result.SearchInfoResult;
import com.renrevia.app.folk.common.net.result.SelfGovernDetailResult;
import com.renrevia.app.folk.common.net.result.SelfGovernListResult;
import com.renrevia.app.folk.common.net.result.ShareResult;
import com.renrevia.app.folk.common.net.result.SignMonthResult;
import com.renrevia.app.folk.common.net.result.SignResult;
import com.renrevia.app.folk.common.net.result.SpeekResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;
import com.renrevia.app.folk.common.net.result.TaskIndexResult;
import com.renrevia.app.folk.common.net.result.TaskListResult;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;
import com.renrevia.app.folk.common.net.result.TaskMgrActionResult;
import com.renrevia.app.folk.common.net.result.TaskMgrDetailsResult;
import com.renrevia.app.folk.common.net.result.TaskMgrListResult;
import com.renrevia.app.folk.common.net.result.TaskMgrReportResult;
import com.renrevia.app.folk.common.net.result.TaskReportResult;
import com.renrevia.app.folk.common.net.result.TaskResponResult;
import com.renrevia.app.folk.common.net.result.TaskTargetResult;
import com.renrevia.app.folk.common.net.result.TraceListResult;
import com.renrevia.app.folk.common.net.result.TraceMgrListResult;
import com.renrevia.app.folk.common.net.result.TypeInfoResult;
import com.renrevia.app.folk.common.net.result.VersionCheckResult;
import com.renrevia.app.folk.common.net.result.business.PaymentQRCodeResult;
import com.renrevia.app.folk.common.net.result.business.ProductDetaliResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.net.result.comments.CommentResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictAssistantListResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictRecordResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictTargetResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryRequestBean;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationListResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationTypeListResult;
import com.renrevia.app.folk.common.net.result.friend.FriendApplyCountResult;
import com.renrevia.app.folk.common.net.result.friend.RescueUnreadResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupTypeResult;
import com.renrevia.app.folk.common.net.result.group.GroupUpdateTotalResult;
import com.renrevia.app.folk.common.net.result.group.QuestionCommentOfReplyListResult;
import com.renrevia.app.folk.common.net.result.group.QuestionReplyListResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.RescueGroupCountResult;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.net.result.group.event.GroupEventResult;
import com.renrevia.app.folk.common.net.param.group.groupinfo.GroupInfoCreateParam;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoListResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionReplyResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyResult;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.net.result.interact.InteractResult;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.net.result.like.LikeResult;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.net.result.moment.RelatedResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorListResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorMomentsResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorQuestionsResult;
import com.renrevia.app.folk.common.net.result.news.InfoCollectListResult;
import com.renrevia.app.folk.common.net.result.news.InfoCollectResult;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.net.result.news.InfoOutlineResult;
import com.renrevia.app.folk.common.net.result.policy.PolicyAdviceListResult;
import com.renrevia.app.folk.common.net.result.question.QuestionReplyChildResult;
import com.renrevia.app.folk.common.net.result.rescue.GpsNotifyResult;
import com.renrevia.app.folk.common.net.result.superior.SuperiorDetailsResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerApplicantListResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.net.result.user.InfoPublishResult;
import com.renrevia.app.folk.common.net.result.user.RecommendResult;
import com.renrevia.app.folk.common.net.result.village.VillageBusinessResult;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.net.result.village.VillageOverviewResult;
import com.renrevia.app.folk.common.sari.bean.DisasterEntryResult;
import com.renrevia.app.folk.common.sari.bean.DisasterHandsUpDetailResult;
import com.renrevia.app.folk.common.sari.bean.DisasterListResult;
import com.renrevia.app.folk.common.sari.bean.DisasterRegionResult;
import com.renrevia.app.folk.common.sari.bean.DisasterReportEntryResult;
import com.renrevia.app.folk.common.sari.bean.DisasterSaveRequestBean;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmEndParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoSupplementParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmPostParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoDetailResult;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoListResult;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoResult;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordRequestBean;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordResult;
import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.BumenResult;
import com.renrevia.app.folk.common.workstation.bean.ConflictListRequestBean;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberResult;
import com.renrevia.app.folk.common.workstation.bean.MemberInfoRequestBean;
import com.renrevia.app.folk.common.workstation.bean.MemberInfoResult;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;
import com.renrevia.app.folk.common.workstation.bean.QunzuResult;
import com.renrevia.app.folk.common.workstation.bean.RecallResignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveReadRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchResult;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberResult;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MyUrls {

    /**登陆程序
     *
     * @param loginParam
     * @return
     */
    @POST("user/login")
    Call<LoginResult> login(
            @Body LoginParam loginParam
    );

    /**
     * Posts the token held by TokenParam and decodes the reply into EmptyResult, the type most
     * write endpoints here declare. A caller checks the envelope of that type, not a payload, to
     * learn whether the token was stored.
     */
    @POST("user/post/pushToken")
    Call<EmptyResult> postPushToken(
            @Body TokenParam tokenParam
    );

    /**获取注册码
     *
     * @param getCodeParam
     * @return
     */
    @POST("user/register/verifyCode")
    Call<EmptyResult> getCode(
            @Body GetCodeParam getCodeParam
    );

    /**
     * Quitting and deleting a group take the same SessionAndGroupIdParam body but decode different
     * result types: EmptyResult here and StatusResult for group/delete. A callback written for one
     * does not compile against the other.
     */
    @POST("group/quit")
    Call<EmptyResult> groupQuit(
            @Body SessionAndGroupIdParam sessionAndGroupIdParam
    );

    /**解散小组
     *
     * @param sessionAndGroupIdParam
     * @return
     */
    @POST("group/delete")
    Call<StatusResult> groupDelete(
            @Body SessionAndGroupIdParam sessionAndGroupIdParam
    );



    /**
     * First of two groupDetail overloads that share a result type but post to different paths. A
     * SessionAndThirdPartyParam argument routes here to group/detail/thirdParty; a
     * SessionAndIdParam argument routes to group/detail. Both decode GroupDetailResult, so the
     * result type does not show which lookup ran.
     */
    @POST("group/detail/thirdParty")
    Call<GroupDetailResult> groupDetail(
            @Body SessionAndThirdPartyParam sigidParam
    );

    /**
     * Chosen when the argument's static type is SessionAndIdParam. groupDetailHomepage below takes
     * the same body and result type under another method name, so only the method the caller names
     * decides between group/detail and group/homepage.
     */
    @POST("group/detail")
    Call<GroupDetailResult> groupDetail(
            @Body SessionAndIdParam sigidParam
    );
    /**
     * Shares its body and result class with the SessionAndIdParam overload of groupDetail.
     * Switching a screen between the two endpoints needs only a change of method name, with no
     * change to the request or the parsing.
     */
    @POST("group/homepage")
    Call<GroupDetailResult> groupDetailHomepage(
            @Body SessionAndIdParam sigidParam
    );

    /**
     * groupIndex has two overloads. This one and the SearchParam one both post to "group/index".
     */
    @POST("group/index")
    Call<GroupListResult> groupIndex(
            @Body SessionIdParam groupIndexParam
    );
    /**
     * The same path as the groupAvailable overload below. The two differ only in the body class
     * they serialize.
     */
    @POST("group/available")
    Call<GroupListResult> groupAvailable(
            @Body GroupListIndexParam groupListIndexParam
    );
    /**
     * Same path as the GroupListIndexParam overload. This one sends a
     * GroupAvailableParam body.
     */
    @POST("group/available")
    Call<GroupListResult> groupAvailable(
            @Body GroupAvailableParam groupAvailableParam
    );
    /**
     * Same path and result type as the SessionIdParam overload above, so the server receives
     * either field set at group/index. SearchParam is also the body of village/moments/more, so a
     * change to its fields affects both endpoints.
     */
    @POST("group/index")
    Call<GroupListResult> groupIndex(
            @Body SearchParam groupIndexParam
    );

    /**
     * Takes a SessionParam, not the SessionIdParam or SearchParam used by the two group/index
     * overloads, yet decodes the same GroupListResult. List-rendering code can treat all three
     * group list calls alike.
     */
    @POST("group/index/all")
    Call<GroupListResult> groupIndexAll(
            @Body SessionParam groupListIndexParam
    );

    /**
     * Uses the shared SessionAndIdParam body, so the id it carries is read by the group/members
     * endpoint as the group to list. The type does not say which entity an id belongs to; the path
     * does.
     */
    @POST("group/members")
    Call<GroupMemberResult> groupMembers(
            @Body SessionAndIdParam groupMemberParam
    );

    /**
     * Member removal decodes StatusResult, as member addition (groupAddMember) does. Both send
     * their own param classes rather than the shared session-and-id body, so a member list or
     * target comes from those classes.
     */
    @POST("group/delMember")
    Call<StatusResult> groupDelMember(
            @Body GroupMemberDelParam groupMemberDelParam
    );

    /**
     * group/create sends CreateGroupParam and decodes EmptyResult. The separate groupSave method
     * posts GroupCreateParam to group/save and decodes GroupCreateStatusResult. The two class
     * names differ only in word order, so the argument type has to match the intended endpoint or
     * the code will not compile.
     */
    @POST("group/create")
    Call<EmptyResult> groupCreate(
            @Body CreateGroupParam createGroupParam
    );

    /**
     * Reuses SessionAndIdParam for group/default. Only EmptyResult is decoded, so the caller
     * learns nothing from the reply beyond the envelope and must update any local default marker
     * itself.
     */
    @POST("group/default")
    Call<EmptyResult> groupDefault(
            @Body SessionAndIdParam sessionAndIdParam
    );

    /**
     * Mute and unmute (the next method) send the same GroupMuteParam to different paths. The
     * method called, not a flag in the body, decides which operation the server performs.
     */
    @POST("group/mute")
    Call<EmptyResult> groupMute(
            @Body GroupMuteParam groupMuteParam
    );

    /**
     * Counterpart of groupMute with the same body class. Undoing a mute depends only on calling
     * this method; the same field values are sent to group/removeMute.
     */
    @POST("group/removeMute")
    Call<EmptyResult> groupCancelMute(
            @Body GroupMuteParam groupMuteParam
    );

    /**
     * Ownership transfer sends GroupTransferParam and decodes StatusResult, the same result type
     * used by group deletion and by adding or removing members.
     */
    @POST("group/changeOwner")
    Call<StatusResult> changeOwner(
            @Body GroupTransferParam groupTransferParam
    );

    /**
     * Posts to group/getRescueGroupCount with a RescueParam from the group param package. That
     * class is distinct from the RescuParam used by rescueAlarm, so the two bodies cannot be
     * swapped.
     */
    @POST("group/getRescueGroupCount")
    Call<RescueGroupCountResult> groupRescueGroupCount(
            @Body RescueParam rescueParam
    );

    /**
     * Takes a GroupIdParam. The same class drives question/list, groupInfo/list, activity/list and
     * user/extend/fromGroup, so a change to its fields changes all five requests.
     */
    @POST("group/updateTotal")
    Call<GroupUpdateTotalResult> groupUpdateTotal(
            @Body GroupIdParam groupIdParam
    );
    /**修改用户资料接口
     *
     * @param modifyInfoParam
     * @return
     */
    @POST("user/modify")
    Call<EmptyResult> modifyInfo(
            @Body ModifyInfoParam modifyInfoParam
    );

    /**
     * 获取配置信息
     * @param sessionParam
     * @return
     */
    @POST("user/options")
    Call<BaseResult<PersonOptionsDataBean>> settingOptions(
            @Body SessionParam sessionParam
    );

    /**
     * Shares the user/register prefix with getCode's user/register/verifyCode endpoint. Both
     * decode EmptyResult, so registration success or failure is read from that type alone.
     */
    @POST("user/register/accept")
    Call<EmptyResult> register(
            @Body RegistParam registParam
    );

    /**快速登录
     *
     * @param quickLoginParam
     * @return
     */
    @POST("user/quickLogin")
    Call<LoginResult> quickLogin(
            @Body QuickLoginParam quickLoginParam
    );

    /**修改密码获取验证码
     *
     * @param getCodeParam
     * @return
     */
    @POST("user/password/verifyCode")
    Call<EmptyResult> getPswCode(
            @Body GetCodeParam getCodeParam
    );

    /**修改密码
     *
     * @param passwordAcceptParam
     * @return
     */
    @POST("user/password/accept")
    Call<EmptyResult> pswAccept(
            @Body PasswordAcceptParam passwordAcceptParam
    );

    /**修改手机号
     *
     * @param passNewAcceptParam
     * @return
     */
    @POST("user/passNew/accept")
    Call<EmptyResult> passNewAccept(
            @Body PassNewAcceptParam passNewAcceptParam
    );

    /**是否公开手机
     *
     * @param phonePublicParam
     * @return
     */
    @POST("user/cellPhoneOpen/toggle")
    Call<EmptyResult> phonePublic(
            @Body PhonePublicParam phonePublicParam
    );

    /**获取创建小组的状况和申请的状况
     *
     * @param sessionParam
     * @return
     */
    @POST("group/groupType")
    Call<GroupTypeResult> groupType(
            @Body SessionParam sessionParam
    );

    /**
     * 保存群信息
     * @param groupCreateParam
     * @return
     */
    @POST("group/save")
    Call<GroupCreateStatusResult> groupSave(
            @Body GroupCreateParam groupCreateParam
    );

    /**
     * Adding members decodes StatusResult, the type groupDelMember also uses, so one handler can
     * process both membership changes.
     */
    @POST("group/addMember")
    Call<StatusResult> groupAddMember(
            @Body GroupMemberAddParam groupMemberAddParam
    );

    /**
     * 群申请
     * @param groupApplyParam
     * @return
     */
    @POST("group/apply")
    Call<StatusResult> groupApply(
            @Body GroupApplyParam groupApplyParam
    );
    /**
     * 小组申请列表
     * @param sessionParam
     * @return
     */
    @POST("group/applyList")
    Call<GroupApplyListResult> groupApplyList(
            @Body SessionParam sessionParam
    );

    /**
     * 处理小组申请
     * @param sessionParam
     * @return
     */
    @POST("group/handle")
    Call<StatusResult> groupApplyHandle(
            @Body GroupHandleParam sessionParam
    );

    /**
     * 小组申请列表删除某条申请接口
     * @param sessionParam
     * @return
     */
    @POST("group/delApply")
    Call<EmptyResult> groupDelApply(
            @Body GroupApplyDelParam sessionParam
    );
    /**
     * 获取推荐群聊
     * @param sessionParam
     * @return
     */
    @POST("group/recommend")
    Call<GroupListResult> groupRecommend(
            @Body GroupRecommendParam sessionParam
    );

    /**
     * 设置小组信息
     * @param groupInfoCreateParam
     * @return
     */
    @POST("groupInfo/save")
    Call<GroupInfoCreateResult> groupInfoSave(
            @Body GroupInfoCreateParam groupInfoCreateParam
    );

    /**
     * 小组详情的内容
     * @param groupInfoParam
     * @return
     */
    @POST("groupInfo/findOne")
    Call<GroupInfoDetailsResult> groupInfoFindOne(
            @Body GroupInfoParam groupInfoParam
    );

    /**
     * 小组列表（小组的分类）
     * @param groupInfoParam
     * @return
     */
    @POST("groupInfo/list")
    Call<GroupInfoListResult> groupInfoList(
            @Body GroupIdParam groupInfoParam
    );

    /**
     * 删除小组会话
     * @param groupInfoParam
     * @return
     */
    @POST("groupInfo/delete")
    Call<StatusResult> groupInfoDelete(
            @Body GroupInfoParam groupInfoParam
    );

    /**
     * Question replies are paged by QuestionListParam. disaster_report_reply_list further down
     * sends the same param type and decodes the same QuestionReplyListResult, so one reply-list
     * adapter can serve both.
     */
    @POST("question/reply/index")
    Call<QuestionReplyListResult> questionReplyList(
            @Body QuestionListParam questionListParam
    );

    /**
     * Likes a question reply with ReplyParam. The same ReplyParam class is also the body for
     * deleting moment replies and info replies; each endpoint reads the reply id it carries in its
     * own context.
     */
    @POST("question/reply/like")
    Call<EmptyResult> questionReplyLike(
            @Body ReplyParam replyParam
    );

    /**评论列表
     *
     * @param questionCommentsListParam
     * @return
     */
    @POST("question/reply/children")
    Call<QuestionCommentOfReplyListResult> questionChildReplyList(
            @Body QuestionCommentsListParam questionCommentsListParam
    );

    /**
     * Marks a reply as the adopted answer using ChooseReplyAsAnswerParam. The server's verdict
     * comes back only as EmptyResult, so any local change to the answer state is the caller's job.
     */
    @POST("question/reply/adopt")
    Call<EmptyResult> adoptReply(
            @Body ChooseReplyAsAnswerParam param
    );

    /**
     * Sits among the question endpoints but posts to rescue/end. It takes the shared
     * SessionAndIdParam, so the id set in that object is what the rescue/end endpoint acts on.
     */
    @POST("rescue/end")
    Call<EmptyResult> endRescue(
            @Body SessionAndIdParam param
    );

    /**
     * Question deletion and question lookup both take QuestionParam, while deleting a single reply
     * needs QuestionDelReplyParam. Both delete calls decode StatusResult.
     */
    @POST("question/delete")
    Call<StatusResult> questionDelete(
            @Body QuestionParam param
    );
    @POST("question/deleteReply")
    Call<StatusResult> questionDeleteReply(
            @Body QuestionDelReplyParam param
    );
    /**
     * Looks up one question by QuestionParam. policyFindOne and policyEventFindOne decode the same
     * QuestionResultDetail but take SessionAndIdParam and post to their own paths.
     */
    @POST("question/findOne")
    Call<QuestionResultDetail> questionFindOne(
            @Body QuestionParam param
    );
    /**
     * Posts to info/delPublic. The info/public and info/unPublic calls near the board endpoints
     * take the same SessionAndIdParam, so one request object fits all three.
     */
    @POST("info/delPublic")
    Call<EmptyResult> deletePublic(
            @Body SessionAndIdParam sessionIdParam
    );

    /**
     * 报警求助信息
     * @param param
     * @return
     */
    @POST("rescue/getRescueInfo")
    Call<RescueInfoResult> rescueInfo(
            @Body RescueInfoParam param
    );

    /**
     * Posts extra rescue information with AddRescueInfoParam. The read side is rescueInfo just
     * above, which uses a separate RescueInfoParam and decodes RescueInfoResult.
     */
    @POST("rescue/addRescueInfo")
    Call<EmptyResult> addRescueInfo(
            @Body AddRescueInfoParam param
    );
    /**
     * 专家请求取消
     * @param sessionParam
     * @return
     */
    @POST("superior/cancel")
    Call<EmptyResult> capableCancel(
            @Body SessionParam sessionParam
    );

    /**
     * superior/moments and superior/questions (next) both take UserParam, the body friend/findOne
     * and friend/deleteFriend also use. The user id inside it selects whose content is listed.
     */
    @POST("superior/moments")
    Call<SuperiorMomentsResult> superiorMoments(
            @Body UserParam userParam
    );

    /**
     * Same UserParam body as superiorMoments; only the path and the result class,
     * SuperiorQuestionsResult, differ.
     */
    @POST("superior/questions")
    Call<SuperiorQuestionsResult> superiorQuesions(
            @Body UserParam userParam
    );

    /**
     * Policy and event lookups reuse the question endpoint family and QuestionResultDetail, and
     * the path is the only difference. Detail screens therefore share one result type across plain
     * questions, policies and events.
     */
    @POST("question/findOnePolicy")
    Call<QuestionResultDetail> policyFindOne(
            @Body SessionAndIdParam sessionAndIdParam
    );

    /**
     * Event variant of policyFindOne: same SessionAndIdParam body, same QuestionResultDetail, path
     * question/findOneEvent.
     */
    @POST("question/findOneEvent")
    Call<QuestionResultDetail> policyEventFindOne(
            @Body SessionAndIdParam sessionAndIdParam
    );

    /**
     * Child replies are posted here and listed by questionChildReplyList at
     * question/reply/children. This post decodes QuestionReplyChildResult rather than EmptyResult,
     * so the caller gets a typed reply back.
     */
    @POST("question/reply/postChildNode")
    Call<QuestionReplyChildResult> questionChildReply(
            @Body QuestionChildReplyParam questionReplyParam
    );

    /**
     * policyReply and eventReply both send PolicyReplyParam and decode EmptyResult; the path alone
     * separates policy replies from event replies. disaster_report_reply also sends this same
     * param class.
     */
    @POST("question/replyPolicy")
    Call<EmptyResult> policyReply(
            @Body PolicyReplyParam policyReplyParam
    );

    /**
     * policy/save takes PolicySaveParam from the policy param package and returns only
     * EmptyResult.
     */
    @POST("policy/save")
    Call<EmptyResult> policySave(
            @Body PolicySaveParam policySaveParam
    );

    /**
     * quickCreate and save share QuestionCreateParam and GroupQuestionCreateResult, so one request
     * object can go to either path and the reply is parsed the same way.
     */
    @POST("question/quickCreate")
    Call<GroupQuestionCreateResult> questionQuickCreat(
            @Body QuestionCreateParam questionCreateParam
    );
    @POST("question/save")
    Call<GroupQuestionCreateResult> questionSave(
            @Body QuestionCreateParam questionCreateParam
    );

    /**
     * Posts a reply with the QuestionReplyParam from the group.question package and decodes
     * GroupQuestionReplyResult.
     */
    @POST("question/reply")
    Call<GroupQuestionReplyResult> questionReply(
            @Body QuestionReplyParam questionReplyParam
    );

    /**
     * Event counterpart of policyReply: identical PolicyReplyParam body, path question/replyEvent.
     */
    @POST("question/replyEvent")
    Call<EmptyResult> eventReply(
            @Body PolicyReplyParam policyReplyParam
    );

    /**
     * Two questionList overloads post to different paths. A GroupIdParam argument goes to
     * question/list; a QuestionListRequestBean argument goes to console/questionList. Both decode
     * GroupQuestionResult, so the compile-time argument type decides which listing is fetched.
     */
    @POST("question/list")
    Call<GroupQuestionResult> questionList(
            @Body GroupIdParam questionListParam
    );

    /**
     * question/fromGroup takes QuestionSearchParam and decodes the same GroupQuestionResult as the
     * list calls around it.
     */
    @POST("question/fromGroup")
    Call<GroupQuestionResult> questionFromGroup(
            @Body QuestionSearchParam questionSearchParam
    );

    /**
     * question/posed and question/received share OffsetParam and GroupQuestionResult; only the
     * path separates the two listings.
     */
    @POST("question/posed")
    Call<GroupQuestionResult> questionPosed(
            @Body OffsetParam questionSearchParam
    );

    /**
     * Same body and result as questionPosed; paging comes from the offset in OffsetParam.
     */
    @POST("question/received")
    Call<GroupQuestionResult> questionReceived(
            @Body OffsetParam questionSearchParam
    );

    /**
     * Reached only by passing a QuestionListRequestBean from the workstation package. It posts
     * under the console prefix, not under question/.
     */
    @POST("console/questionList")
    Call<GroupQuestionResult> questionList(
            @Body QuestionListRequestBean questionListRequestBean
    );

    /**
     * Creates a question comment from CommentsParam. disaster_report_comment sends the same
     * CommentsParam class to its own path.
     */
    @POST("question/comment/create")
    Call<EmptyResult> starsComment(
            @Body CommentsParam commentsParam
    );

    /**
     * Reports location through GpsNotifyParam and decodes GpsNotifyResult from the rescue result
     * package.
     */
    @POST("gps/notify")
    Call<GpsNotifyResult> gpsNotify(
            @Body GpsNotifyParam gpsNotifyParam
    );

    /**
     * Starts a rescue with RescuParam and decodes RescueResult. The related calls respRescue and
     * endRescue send their own bodies, RespRescueParam and SessionAndIdParam.
     */
    @POST("rescue/addRescue")
    Call<RescueResult> rescueAlarm(
            @Body RescuParam rescuParam
    );

    /**
     * respRescue decodes only EmptyResult, so a response to a rescue returns nothing but the
     * envelope.
     */
    @POST("rescue/respRescue")
    Call<EmptyResult> respRescue(
            @Body RespRescueParam respRescueParam
    );

    /**
     * rescue/available110 takes AvailAbleParam even though its parameter is named sessionIdParam,
     * and decodes AvailAble110Result.
     */
    @POST("rescue/available110")
    Call<AvailAble110Result> availAble110(
            @Body AvailAbleParam sessionIdParam
    );

    /**
     * Of the three rescue/callPolice calls, findOne takes a SessionAndIdParam, while unread and
     * list (the next two) send only a SessionParam.
     */
    @POST("rescue/callPolice/findOne")
    Call<RescuePoliceResult> rescueFindOnePolice(
            @Body SessionAndIdParam sessionIdParam
    );

    /**
     * Session-only unread query decoded into RescueUnreadResult.
     */
    @POST("rescue/callPolice/unread")
    Call<RescueUnreadResult> rescueCallPoliceUnread(
            @Body SessionParam sessionIdParam
    );

    /**
     * Session-only list decoded into RescueListResult; the method name relativeRescueKList maps to
     * rescue/callPolice/list.
     */
    @POST("rescue/callPolice/list")
    Call<RescueListResult> relativeRescueKList(
            @Body SessionParam sessionIdParam
    );

    /**
     * relatives list is session-only. Save and delete (next two) use their own param classes and
     * decode StatusResult.
     */
    @POST("relatives/list")
    Call<RelativesListResult> relativesList(
            @Body SessionParam sessionParam
    );

    /**
     * relatives/save sends RelativesParam; relatives/delete sends RelativesDeleteParam. Both
     * decode StatusResult.
     */
    @POST("relatives/save")
    Call<StatusResult> relativesSave(
            @Body RelativesParam relativesParam
    );

    @POST("relatives/delete")
    Call<StatusResult> relativesDelete(
            @Body RelativesDeleteParam relativesDeleteParam
    );

    /**
     * Uploads local contacts in ContactSyncParam and decodes ContactListResult. contactInvite
     * below sends ContactInviteParam to contact/invite.
     */
    @POST("contact/local/sync")
            Call<ContactListResult> contactSync(
            @Body ContactSyncParam contactSyncParam
    );
    @POST("contact/invite")
            Call<EmptyResult> contactInvite(
            @Body ContactInviteParam contactInviteParam
    );

    /**
     * contact/index decodes FriendListResult, not the ContactListResult that contactSync decodes,
     * so the two lists need different parsing.
     */
    @POST("contact/index")
    Call<FriendListResult> contactIndex(
            @Body SessionIdParam sessionIdParam
    );

    /**
     * Posts to contact/division with the shared SessionAndIdParam and decodes DivisionResult.
     */
    @POST("contact/division")
    Call<DivisionResult> contantDivision(
            @Body SessionAndIdParam sessionAndIdParam
    );

    /**
     * contactDetail is overloaded in the same way as groupDetail. SessionAndIdParam goes to
     * contact/detail and SessionAndThirdPartyParam goes to contact/detail/thirdParty, both
     * decoding ContactDetailResult.
     */
    @POST("contact/detail")
    Call<ContactDetailResult> contactDetail(
            @Body SessionAndIdParam sessionAndIdParam
    );

    @POST("contact/detail/thirdParty")
    Call<ContactDetailResult> contactDetail(
            @Body SessionAndThirdPartyParam sessionAndThirdPartyParam
    );

    /**
     * Paged by OffsetParam. This class is the pager for many listing endpoints below, including
     * moment/myself, message/messages, the conflict, disaster and survey-history lists, so a field
     * change to it alters all of them.
     */
    @POST("user/referralList")
    Call<InvitedListResult> getReferralList(
            @Body OffsetParam sessionAndIdParam
    );

    /**
     * The three moment/myself endpoints share OffsetParam and differ only in path and in result
     * type: CommentResult, RelatedResult and LikeResult.
     */
    @POST("moment/myself/comments")
    Call<CommentResult> myselfComment(
            @Body OffsetParam sessionParam
    );

    @POST("moment/myself/related")
    Call<RelatedResult> myselfRelated(
            @Body OffsetParam sessionParam
    );

    @POST("moment/myself/likes")
    Call<LikeResult> myselfLikes(
            @Body OffsetParam sessionParam
    );

    /**
     * homeMoment, homePage and moment/list all send GroupOffsetParam and decode MomentListResult.
     * survey/list also uses GroupOffsetParam but decodes SurveyListResult.
     */
    @POST("moment/homeMoment")
    Call<MomentListResult> momentHomeMoment(
            @Body GroupOffsetParam momentParam
    );

    @POST("moment/homePage")
    Call<MomentListResult> momentHomePage(
            @Body GroupOffsetParam momentParam
    );

    /**
     * Same body and result as the two home calls above; the path alone decides which set of
     * moments the server returns.
     */
    @POST("moment/list")
    Call<MomentListResult> momentList(
            @Body GroupOffsetParam groupOffsetParam
    );

    /**
     * It takes only a session and returns a list.
     */
    @POST("moment/myMoment")
    Call<MomentListResult> myMoments(
            @Body SessionParam momentParam
    );

    /**
     * Tag fetch with only a SessionParam. The same session-only body drives dozens of entry,
     * settings and config calls in this interface.
     */
    @POST("moment/tags")
    Call<MomentTagsResult> momentTags(
            @Body SessionParam momentParam
    );

    /**
     * Saving a reply decodes MomentSaveReplyResult. infoReplyComment decodes the same type from
     * InfoReplyParam, so both reply flows can share result handling.
     */
    @POST("moment/saveReply")
    Call<MomentSaveReplyResult> momentSaveReply(
            @Body MomentReplyParam groupOffsetParam
    );

    /**
     * Deleting a moment reply uses ReplyParam, not MomentReplyParam, and decodes StatusResult like
     * the other delete calls here.
     */
    @POST("moment/deleteReply")
    Call<StatusResult> momentDeleteReply(
            @Body ReplyParam groupOffsetParam
    );

    /**
     * moment/save takes MomentSaveParams and decodes MomentSaveResult.
     */
    @POST("moment/save")
    Call<MomentSaveResult> momentSave(
            @Body MomentSaveParams groupOffsetParam
    );

    /**
     * findOne, moreReply, delete, moreFavour and favour all send MomentParam. Only the path and
     * the result type differ among the five.
     */
    @POST("moment/findOne")
    Call<MomentResult> momentFindOne(
            @Body MomentParam groupOffsetParam
    );

    @POST("moment/moreReply")
    Call<MomentMoreReplyResult> momentMoreReply(
            @Body MomentParam groupOffsetParam
    );

    @POST("moment/delete")
    Call<StatusResult> momentDelete(
            @Body MomentParam groupOffsetParam
    );

    @POST("moment/moreFavour")
    Call<MomentMoreFavourResult> momentMoreFavour(
            @Body MomentParam groupOffsetParam
    );

    @POST("moment/favour")
    Call<MomentFavourResult> momentFavour(
            @Body MomentParam groupOffsetParam
    );

    /**
     * moment/removeAll sends only the session, so no moment id is in the body and the server
     * decides what is removed from the session alone.
     */
    @POST("moment/removeAll")
    Call<EmptyResult> momentRemoveall(
            @Body SessionParam groupOffsetParam
    );

    /**
     * Block uses MomentBlockParam. sticky and collected (the next two) share MomentCollectParam,
     * so the path decides which of those two actions is taken.
     */
    @POST("moment/block")
    Call<EmptyResult> momentBlock(
            @Body MomentBlockParam momentParam
    );

    @POST("moment/sticky")
    Call<EmptyResult> momentSticky(
            @Body MomentCollectParam momentParam
    );

    @POST("moment/collected")
    Call<EmptyResult> momentCollected(
            @Body MomentCollectParam momentParam
    );

    /**
     * Two methods post to superior/index. capableIndex sends SuperiorListIndexParam and decodes
     * CapableListResult; superiorIndex sends SuperiorParam and decodes SuperiorListResult. The
     * method named fixes both the serialized body and the type the reply becomes.
     */
    @POST("superior/index")
    Call<CapableListResult> capableIndex(
            @Body SuperiorListIndexParam quickLoginParam
    );

    /**
     * superior/detail sends only a SessionParam, so the detail returned is tied to the session and
     * not to an id in the body.
     */
    @POST("superior/detail")
    Call<SuperiorDetailsResult> superiorDetail(
            @Body SessionParam quickLoginParam
    );

    @POST("superior/index")
    Call<SuperiorListResult> superiorIndex(
            @Body SuperiorParam superiorParam
    );

    /**
     * tagList is session-only. Of the tag calls below, only saveUserTag uses NewsTagParam;
     * findInfoByTag and deleteUserTag use NewsTagsParam.
     */
    @POST("tag/tagList")
    Call<TagListResult> tagList(
            @Body SessionParam superiorParam
    );

    /**
     * Logout decodes LoginResult, the type login and quickLogin also use, so the parser for
     * sign-in replies handles this one too.
     */
    @POST("user/logout")
    Call<LoginResult> logout(
            @Body SessionParam quickLoginParam
    );

    /**
     * Session-only request that decodes AuthorityResult from the friend param package.
     */
    @POST("user/getAuthority")
    Call<AuthorityResult> userGetAuthority(
            @Body SessionParam quickLoginParam
    );

    /**
     * message/update and message/remove take a message id in SessionAndIdParam. Update decodes
     * MessageUpdateResult; remove decodes only EmptyResult.
     */
    @POST("message/update")
    Call<MessageUpdateResult> updateMsg(
            @Body SessionAndIdParam quickLoginParam
    );

    @POST("message/remove")
    Call<EmptyResult> removeMessage(
            @Body SessionAndIdParam quickLoginParam
    );

    /**
     * Clears all messages with only the session in the body.
     */
    @POST("message/removeAll")
    Call<EmptyResult> removeAllMessge(
            @Body SessionParam quickLoginParam
    );

    /**
     * Paged message list via OffsetParam. The unread count comes separately from message/nums with
     * a SessionParam.
     */
    @POST("message/messages")
    Call<MessageResult> messagePost(
            @Body OffsetParam sessionIdParam
    );

    @POST("message/nums")
    Call<MessageUnreadResult> unreadMsg(
            @Body SessionParam sessionIdParam
    );

    /**
     * info/delete takes ArticleInfoParam. infoCollectAdd and one infoCollectDelete overload share
     * that class.
     */
    @POST("info/delete")
    Call<StatusResult> infoDelete(
            @Body ArticleInfoParam sessionIdParam
    );

    /**
     * myInfoList, info_search and infoEntry all decode InfoListResult. myInfoList pages with
     * OffsetParam while the other two take InfoParam.
     */
    @POST("info/android/myInfoList")
    Call<InfoListResult> myInfoList(
            @Body OffsetParam sessionIdParam
    );

    @POST("info/search")
    Call<InfoListResult> info_search(
            @Body InfoParam sessionIdParam
    );

    @POST("info/entry")
    Call<InfoListResult> infoEntry(
            @Body InfoParam sessionIdParam
    );

    /**
     * Saves an info item from NewsCreateParam and decodes StatusResult.
     */
    @POST("info/saveInfo")
    Call<StatusResult> infoSaveInfo(
            @Body NewsCreateParam sessionIdParam
    );

    @POST("tag/findInfoByTag")
    Call<InfoListResult> findInfoByTag(
            @Body NewsTagsParam sessionIdParam
    );

    @POST("tag/deleteUserTag")
    Call<StatusResult> tagDeleteUserTag(
            @Body NewsTagsParam sessionIdParam
    );

    @POST("tag/saveUserTag")
    Call<StatusResult> tagSaveUserTag(
            @Body NewsTagParam sessionIdParam
    );

    /**
     * biz/product/detail and biz/product/delete both take ProductDeleteParam. Detail decodes
     * ProductDetaliResult; delete decodes a raw BaseResult.
     */
    @POST("biz/product/detail")
    Call<ProductDetaliResult> productDetail(
            @Body ProductDeleteParam productDeleteParam
    );
    /**
     * A raw BaseResult gives the converter no type argument for the payload, so only the raw class
     * shape is available to decode into. productPublish, uploadPaymentQRcode and several activity
     * calls declare the same raw type.
     */
    @POST("biz/product/delete")
    Call<BaseResult> productDelete(
            @Body ProductDeleteParam productDeleteParam
    );

    /**
     * Product listing decodes ProductListResult. clickContact further down declares the same
     * result type although it sends ProductPublishParam.
     */
    @POST("biz/product/list")
    Call<ProductListResult> productList(
            @Body ProductListParam productListParam
    );

    /**
     * The payment QR detail call needs only the session. The QRbind call sends QRcodeUplodeParam
     * and decodes a raw BaseResult.
     */
    @POST("biz/payment/detail")
    Call<PaymentQRCodeResult> getPaymentQRcode(
            @Body SessionParam sessionParam
    );

    @POST("biz/payment/QRbind")
    Call<BaseResult> uploadPaymentQRcode(
            @Body QRcodeUplodeParam sessionParam
    );

    /**
     * biz/clickContact sends the same ProductPublishParam as productPublish but posts to another
     * path and decodes ProductListResult.
     */
    @POST("biz/clickContact")
    Call<ProductListResult> clickContact(
            @Body ProductPublishParam productPublishParam
    );

    /**
     * Publishing a product returns a raw BaseResult, so its payload has no declared type.
     */
    @POST("biz/product/save")
    Call<BaseResult> productPublish(
            @Body ProductPublishParam productPublishParam
    );

    /**
     * favourates and posted (next) share CategoryParam and InfoPublishResult; only the path
     * selects which list comes back.
     */
    @POST("user/favourates")
    Call<InfoPublishResult> userFavourates(
            @Body CategoryParam infoPublishParam
    );

    @POST("user/posted")
    Call<InfoPublishResult> userPosted(
            @Body CategoryParam infoPublishParam
    );

    /**
     * Feedback content goes in UserFeedBackParam to user/feedback. This endpoint is separate from
     * the feed/ endpoints below, which use other param classes.
     */
    @POST("user/feedback")
    Call<EmptyResult> userFeedBack(
            @Body UserFeedBackParam infoPublishParam
    );

    /**
     * Referral code fetch. getReferralList earlier pages referred users with OffsetParam and
     * decodes InvitedListResult.
     */
    @POST("user/getReferralCode")
    Call<RecommendResult> getRecomendCode(
            @Body SessionParam sessionParam
    );

    /**
     * infoImg, noticeMore and magazineMore each use their own param class (SessionIdAndTagParam,
     * NoticesParam, MagazineParam) under the info/ prefix.
     */
    @POST("info/android/infoImg")
    Call<InfoImaResult> infoImg(
            @Body SessionIdAndTagParam sessionParam
    );

    @POST("info/android/notice")
    Call<NoticeResult> noticeMore(
            @Body NoticesParam sessionParam
    );

    @POST("info/magazines")
    Call<MagazineResult> magazineMore(
            @Body MagazineParam sessionParam
    );

    /**
     * info/community uses SessionIdParam, not SessionParam, and decodes CommunityInfoResult.
     */
    @POST("info/community")
    Call<CommunityInfoResult> communityInfo(
            @Body SessionIdParam sessionParam
    );

    /**
     * favour, outline, plaintxt, share and likeit all send SessionAndIdParam, so the same info-id
     * request object fits each. The path chooses the action, and each call decodes its own type.
     */
    @POST("info/favour")
    Call<FavourResult> infoFavour(
            @Body SessionAndIdParam sessionParam
    );

    @POST("info/outline")
    Call<InfoOutlineResult> infoOutline(
            @Body SessionAndIdParam sessionParam
    );

    @POST("info/plaintxt")
    Call<SpeekResult> infoPlaintxt(
            @Body SessionAndIdParam sessionParam
    );

    @POST("info/share")
    Call<ShareResult> infoShare(
            @Body SessionAndIdParam sessionParam
    );

    @POST("info/likeit")
    Call<EmptyResult> infoLikeIt(
            @Body SessionAndIdParam sessionParam
    );

    /**
     * info/comment sends CommentParam, which is distinct from the CommentsParam used by question
     * and disaster comments.
     */
    @POST("info/comment")
    Call<EmptyResult> infoComment(
            @Body CommentParam sessionParam
    );

    /**
     * infoReply/comment and infoReply/moreReply both send InfoReplyParam. Their results reuse the
     * moment reply types, MomentSaveReplyResult and MomentMoreReplyResult.
     */
    @POST("infoReply/comment")
    Call<MomentSaveReplyResult> infoReplyComment(
            @Body InfoReplyParam sessionParam
    );

    /**
     * Fetches more replies with the same InfoReplyParam class used to post one.
     */
    @POST("infoReply/moreReply")
    Call<MomentMoreReplyResult> infoReplyMoreReply(
            @Body InfoReplyParam sessionParam
    );


    /**
     * Deleting an info reply uses ReplyParam and StatusResult, as moment reply deletion does.
     */
    @POST("infoReply/deleteReply")
    Call<StatusResult> infoReplyDeleteReply(
            @Body ReplyParam sessionParam
    );

    /**
     * Collected info list, paged by OffsetParam, under an android path segment.
     */
    @POST("infoCollect/android/list")
    Call<InfoCollectListResult> infoCollectList(
            @Body OffsetParam sessionParam
    );


    /**
     * infoCollect/add takes ArticleInfoParam while infoCollect/save takes SessionIdParam, yet both
     * decode InfoCollectResult.
     */
    @POST("infoCollect/add")
    Call<InfoCollectResult> infoCollectAdd(
            @Body ArticleInfoParam sessionParam
    );

    @POST("infoCollect/save")
    Call<InfoCollectResult> infoCollectSave(
            @Body SessionIdParam sessionParam
    );

    /**
     * infoCollectDelete is overloaded on one path. SessionIdParam and ArticleInfoParam bodies both
     * go to infoCollect/delete and decode StatusResult, so the static argument type selects only
     * which fields are serialized.
     */
    @POST("infoCollect/delete")
    Call<StatusResult> infoCollectDelete(
            @Body SessionIdParam sessionParam
    );

    /**
     * ArticleInfoParam overload of infoCollectDelete; the path and result are the same as those of
     * the SessionIdParam overload above.
     */
    @POST("infoCollect/delete")
    Call<StatusResult> infoCollectDelete(
            @Body ArticleInfoParam sessionParam
    );



    /**
     * friend/list needs only the session, as do friendApplyCount and friendApplyList below.
     */
    @POST("friend/list")
    Call<FriendResult> friendList(
            @Body SessionParam friendListParam
    );

    /**
     * A friend application decodes FriendApplyResult. Pending applications are read by
     * friendApplyList and answered by friendHandle.
     */
    @POST("friend/apply")
    Call<FriendApplyResult> friendApply(
            @Body FriendApplyParam friendListParam
    );

    /**
     * friend/findOne and group/member (next) both decode FriendDetailsResult. The group variant
     * takes UserParamInGroup and posts under the group prefix despite its friend-style method
     * name.
     */
    @POST("friend/findOne")
    Call<FriendDetailsResult> friendFindOne(
            @Body UserParam friendListParam
    );

    @POST("group/member")
    Call<FriendDetailsResult> friendGroupFindOne(
            @Body UserParamInGroup param
    );

    /**
     * Lookup by phone through PhoneParam decodes the same FriendDetailsResult as the id-based
     * lookups.
     */
    @POST("friend/findOneByPhone")
    Call<FriendDetailsResult> friendFindOneByPhone(
            @Body PhoneParam friendListParam
    );

    @POST("friend/deleteFriend")
    Call<StatusResult> friendDelete(
            @Body UserParam friendListParam
    );

    /**
     * Remark update sends the FriendRemark class and decodes EmptyResult.
     */
    @POST("friend/setRemark")
    Call<EmptyResult> friendSetRemark(
            @Body FriendRemark friendListParam
    );

    @POST("friend/friendApplyCount")
    Call<FriendApplyCountResult> friendApplyCount(
            @Body SessionParam friendListParam
    );

    @POST("friend/friendApplyList")
    Call<FriendApplyListResult> friendApplyList(
            @Body SessionParam friendListParam
    );

    /**
     * Answering an application uses FriendHandleParam and decodes StatusResult.
     */
    @POST("friend/handle")
    Call<StatusResult> friendHandle(
            @Body FriendHandleParam friendListParam
    );


    /**
     * lawReply and reportReply both send ReportReplyParam but post to the legal/ and issue/ paths.
     */
    @POST("legal/questionReplySave")
    Call<EmptyResult> lawReply(
            @Body ReportReplyParam reportReplyParam
    );

    @POST("issue/save/comment")
    Call<EmptyResult> reportReply(
            @Body ReportReplyParam reportReplyParam
    );

    /**
     * issue/save and legal/save/notarial decode EmptyResult; the notarial one sends NotarialParam.
     */
    @POST("issue/save")
    Call<EmptyResult> reportSave(
            @Body ReportSaveParam reportSaveParam
    );

    @POST("legal/save/notarial")
    Call<EmptyResult> saveNotarial(
            @Body NotarialParam reportSaveParam
    );

    /**
     * report/list pages with OffsetParam and decodes ResidentListResult. The report submit, save
     * and delete calls decode SuccessResult.
     */
    @POST("report/list")
    Call<ResidentListResult> residentList(
            @Body OffsetParam residentParam
    );

    /**
     * conflict/pending sends ConflictPendingParam from the conflict package and decodes a result
     * class from the top-level result package.
     */
    @POST("conflict/pending")
    Call<ConflictPendingResult> conflictPending(
            @Body ConflictPendingParam residentParam
    );

    /**
     * conflictPose and conflictPose4dot1 send the same ConflictPoseParam to conflict/pose and
     * v2/conflict/post. The method name alone picks the path.
     */
    @POST("conflict/pose")
    Call<EmptyResult> conflictPose(
            @Body ConflictPoseParam residentParam
    );

    /**
     * received and posed (next) page with OffsetParam and decode ConflictResult, the same result
     * as the two conflictList overloads below.
     */
    @POST("conflict/received")
    Call<ConflictResult> conflictReceived(
            @Body OffsetParam residentParam
    );

    @POST("conflict/posed")
    Call<ConflictResult> conflictPosed(
            @Body OffsetParam residentParam
    );

    /**
     * Searching conflict targets takes ConflictSearchParam and decodes ConflictTargetResult.
     */
    @POST("conflict/search/target")
    Call<ConflictTargetResult> conflictSearchTarget(
            @Body ConflictSearchParam residentParam
    );

    /**
     * respond, findOne and solved all send ConflictParam; only the path distinguishes them.
     */
    @POST("conflict/respond")
    Call<EmptyResult> conflictRespond(
            @Body ConflictParam residentParam
    );

    @POST("conflict/findOne")
    Call<ConflictDetailsResult> conflictFindOne(
            @Body ConflictParam residentParam
    );
    /**
     * v2 counterpart of conflictFindOne with an identical body and result type. Which path is hit
     * depends only on the method name the caller uses.
     */
    @POST("v2/conflict/findOne")
    Call<ConflictDetailsResult> conflict4dot1FindOne(
            @Body ConflictParam residentParam
    );

    @POST("conflict/solved")
    Call<EmptyResult> conflictSolved(
            @Body ConflictParam residentParam
    );

    /**
     * Of the two comment endpoints, the unversioned one takes ConflictCommentParam from the
     * conflict package; the v2 one, conflictComment, takes ConflictCommentsParam from the main
     * param package.
     */
    @POST("conflict/comment/add")
    Call<EmptyResult> conflictCommentAdd(
            @Body ConflictCommentParam residentParam
    );
    @POST("v2/conflict/comment/add")
    Call<EmptyResult> conflictComment(
            @Body ConflictCommentsParam residentParam
    );

    /**
     * conflictList is overloaded. ConflictListParam posts to v2/conflict/list and
     * ConflictListRequestBean posts to console/conflictList, both decoding ConflictResult.
     */
    @POST("v2/conflict/list")
    Call<ConflictResult> conflictList(
            @Body ConflictListParam residentParam
    );

    @POST("console/conflictList")
    Call<ConflictResult> conflictList(
            @Body ConflictListRequestBean residentParam
    );

    @POST("v2/conflict/post")
    Call<EmptyResult> conflictPose4dot1(
            @Body ConflictPoseParam criticalParam
    );

    /**
     * v2 solve sends ConflictSolveParam. The principal, path, record and postRecord calls below
     * each have their own body and result.
     */
    @POST("v2/conflict/solve/add")
    Call<EmptyResult> conflictSolve(
            @Body ConflictSolveParam residentParam
    );

    @POST("v2/conflict/conflictPrincipal")
    Call<PricipalResult> conflictPrincipal(
            @Body SessionParam residentParam
    );

    /**
     * The method name getConflictAssistantList maps to the getConflictPath endpoint.
     * conflictRecord below sends the same ConflictAssistantListParam but decodes
     * ConflictRecordResult.
     */
    @POST("v2/conflict/getConflictPath")
    Call<ConflictAssistantListResult> getConflictAssistantList(
            @Body ConflictAssistantListParam param
    );

    @POST("v2/conflict/getConflictRecord")
    Call<ConflictRecordResult> conflictRecord(
            @Body ConflictAssistantListParam param
    );

    @POST("v2/conflict/postRecord")
    Call<EmptyResult> postRecord(
            @Body ConflictRecordAddParam param
    );

    /**
     * report/submit and report/save both send ResidentParam and decode SuccessResult;
     * report/delete uses ResidentReportParam.
     */
    @POST("report/submit")
    Call<SuccessResult> residentSubmit(
            @Body ResidentParam residentParam
    );

    @POST("report/delete")
    Call<SuccessResult> residentDelete(
            @Body ResidentReportParam residentParam
    );

    @POST("report/save")
    Call<SuccessResult> residentSave(
            @Body ResidentParam residentParam
    );

    /**
     * report/invite sends only the session and decodes SuccessResult.
     */
    @POST("report/invite")
    Call<SuccessResult> residentInvite(
            @Body SessionParam residentParam
    );


    /**
     * feed/typeInfo uses SessionIdParam and decodes TypeInfoResult.
     */
    @POST("feed/typeInfo")
    Call<TypeInfoResult> typeInfo(
            @Body SessionIdParam residentParam
    );

    @POST("feed/add")
    Call<EmptyResult> feedAdd(
            @Body FeedAddParam residentParam
    );

    /**
     * The path string saveAdditon has to match the server exactly; the method name spells it
     * another way, so search by the path when matching server routes.
     */
    @POST("feed/saveAdditon")
    Call<EmptyResult> feedSaveAddition(
            @Body FeedSaveAdditionParam saveAdditionParam
    );

    /**
     * feed/list pages with TypeParam, the same body gpsList uses.
     */
    @POST("feed/list")
    Call<FeedbackListResult> feedList(
            @Body TypeParam feedListParam
    );

    /**
     * feed/info and feed/del share FeedBackDetailParam; del decodes only EmptyResult.
     */
    @POST("feed/info")
    Call<FeedbackDetailResult> feedBackDetail(
            @Body FeedBackDetailParam feedListParam
    );
     @POST("feed/del")
    Call<EmptyResult> feedDel(
    @Body FeedBackDetailParam feedListParam
    );
    /**
     * post, handle and reply all send FeedbackReportParam. post and handle decode
     * FeedbackPostResult, while reply decodes FeedbackReplyResult.
     */
    @POST("feed/post")
    Call<FeedbackPostResult> feedPost(
            @Body FeedbackReportParam feedListParam
    );
    @POST("feed/handle")
    Call<FeedbackPostResult> feedHandle(
            @Body FeedbackReportParam feedListParam
    );

    @POST("feed/reply")
    Call<FeedbackReplyResult> feedReply(
            @Body FeedbackReportParam feedListParam
    );

    /**
     * gps/list reuses TypeParam from the feed calls and decodes GpsListResult.
     */
    @POST("gps/list")
    Call<GpsListResult> gpsList(
            @Body TypeParam feedListParam
    );

    /**
     * The monthly attendance view uses SignMonthParam. signStart and signGps are the sign-in
     * actions, with SessionIdParam and SignGpsParam bodies.
     */
    @POST("sign/month")
    Call<SignMonthResult> signMonth(
            @Body SignMonthParam feedListParam
    );
    @POST("sign/start")
    Call<SignResult> signStart(
            @Body SessionIdParam feedListParam
    );

    @POST("attd/gps")
    Call<LocationSignResult> signGps(
            @Body SignGpsParam signGpsParam
    );

    /**
     * policy/local, policy/myRegion and policy/posed send SearchInfoParam and decode
     * PolicyAdviceListResult. searchInfo uses the same param class for SearchInfoResult.
     */
    @POST("policy/local")
    Call<PolicyAdviceListResult> policyLocal(
            @Body SearchInfoParam feedAddParam
    );

    @POST("policy/myRegion")
    Call<PolicyAdviceListResult> myRegion(
            @Body SearchInfoParam feedAddParam
    );

    @POST("policy/posed")
    Call<PolicyAdviceListResult> policyPosed(
            @Body SearchInfoParam residentParam
    );

    /**
     * gps/exclude sends ExcludeParam and returns EmptyResult.
     */
    @POST("gps/exclude")
    Call<EmptyResult> exclude(
            @Body ExcludeParam excludeParam
    );
    /**
     * workbench/revoke takes RecallResignRequestBean from the workstation package. interactRevoke
     * further down is a different endpoint with RevokeParam.
     */
    @POST("workbench/revoke")
    Call<EmptyResult> revoke(
            @Body RecallResignRequestBean recallResignParam
    );

    @POST("info/android/search")
    Call<SearchInfoResult> searchInfo(
            @Body SearchInfoParam searchInfoParam
    );
    /**
     * qa/like/toggle acts on the id in SessionAndIdParam. Likers are listed with
     * SessionIdOffsetParam, the same body residentDiscuss/reply/like/list uses.
     */
    @POST("qa/like/toggle")
    Call<EmptyResult> qa_like(
            @Body SessionAndIdParam searchInfoParam
    );

    @POST("qa/like/list")
    Call<FavorListResult> qa_like_list(
            @Body SessionIdOffsetParam param
    );

    @POST("residentDiscuss/reply/like/list")
    Call<FavorListResult> residentDiscuss_like_list(
            @Body SessionIdOffsetParam param
    );

    /**
     * The only method with no parameters, so Retrofit still sends a POST with an empty body. The
     * leading slash makes the path resolve against the host root and drop any path segment in the
     * base URL.
     */
    @POST("/longSleepTesting")
    Call<EmptyResult> testSleep(
    );


    /**
     * AlarmInfoEntry is overloaded. SessionAndIdParam goes to police/findOne for
     * AlarmInfoDetailResult; AlarmInfoParam goes to police/list for AlarmInfoListResult. The
     * return type changes with the argument, so the variable holding the Call must match the
     * overload chosen.
     */
    @POST("police/findOne")
    Call<AlarmInfoDetailResult> AlarmInfoEntry(
            @Body SessionAndIdParam param
    );

    /**
     * 警情详情列表查询
     * @param param
     * @return
     */
    @POST("police/list")
    Call<AlarmInfoListResult> AlarmInfoEntry(
            @Body AlarmInfoParam param
    );

    /**
     * 警情检测
     * @param param
     * @return
     */
    @POST("police/post")
    Call<AlarmInfoResult> AlarmPost(
            @Body AlarmPostParam param
    );
    /**
     * 警情补充
     * @param param
     * @return
     */
    @POST("police/supplement")
    Call<BaseResult> AlarmInfoSupplement(
            @Body AlarmInfoSupplementParam param
    );
    /**
     * 结束警情
     * @param param
     * @return
     */
    @POST("police/end")
    Call<BaseResult> AlarmInfoEnd(
            @Body AlarmEndParam param
    );

    /**
     * camera/list and camera/listAll share CameraListParam and CameraResult; only the path decides
     * which set the server returns.
     */
    @POST("camera/list")
    Call<CameraResult> cameraList(
            @Body CameraListParam param
    );
    @POST("camera/listAll")
    Call<CameraResult> cameraListAll(
            @Body CameraListParam param
    );

    /**
     * Search sends CamareSearchParam and decodes the same CameraResult as the listings and
     * favorites, so results can render through one type.
     */
    @POST("camera/search")
    Call<CameraResult> cameraSearch(
            @Body CamareSearchParam param
    );
    /**
     * camera/detail reuses CameraFavoriteDelParam, the body that history/del and favorite/del also
     * send, so the class is not limited to deletion.
     */
    @POST("camera/detail")
    Call<CameraDetailResult> cameraDetail(
            @Body CameraFavoriteDelParam param
    );
    @POST("camera/history/del")
    Call<EmptyResult> cameraHistoryDel(
            @Body CameraFavoriteDelParam param
    );
    /**
     * camera/history and camera/favorite share CameraHistoryParam but decode LiveHistoryResult and
     * CameraResult.
     */
    @POST("camera/history")
    Call<LiveHistoryResult> cameraHistory(
            @Body CameraHistoryParam param
    );
    @POST("camera/favorite/del")
    Call<EmptyResult> cameraFavoriteDel(
            @Body CameraFavoriteDelParam param
    );

    /**
     * Adding a favorite needs CameraAddFavoriteParam, while removing one reuses
     * CameraFavoriteDelParam.
     */
    @POST("camera/favorite/add")
    Call<EmptyResult> cameraAddFavorite(
            @Body CameraAddFavoriteParam param
    );
    @POST("camera/favorite")
    Call<CameraResult> cameraFavorite(
            @Body CameraHistoryParam param
    );

    /**
     * cityList is session-only; changeCity sends ChangeCityParam and returns EmptyResult.
     */
    @POST("camera/cityList")
    Call<CityResult> cityList(
            @Body SessionParam param
    );

    @POST("camera/changeCity")
    Call<EmptyResult> changeCity(
            @Body ChangeCityParam param
    );

    /**
     * logger/add sends CameraLoggerParam and decodes CameraLoggerResult.
     */
    @POST("logger/add")
    Call<CameraLoggerResult> cameraLoggerAdd(
            @Body CameraLoggerParam param
    );
   @POST("http://203.0.113.9:8080/cVideoMonitor/mobileAddressAjax")
    Call<CameraUrlResult> cameraUrl(
            @Body CameraUrlParam param
    );

   /**
    * Same body and result as cameraUrl, but resolved against the base URL like the other camera
    * calls.
    */
   @POST("camera/getPlayUrl")
    Call<CameraUrlResult> getPlayUrl(
            @Body CameraUrlParam param
    );


    /**
     * Multipart upload. The RequestBody is sent as a form part named description, and the file
     * part takes its name and headers from the MultipartBody.Part the caller builds.
     */
    @POST("util/face/detect")
    @Multipart
    Call<FaceDetectResult> faceDetect(
            @Part("description")RequestBody bodys,
            @Part MultipartBody.Part file
    );

    /**
     * Same two-part shape as faceDetect, but the result is BaseResult typed with UpFile.DataBean,
     * so the converter decodes the payload into that nested class.
     */
    @POST("util/upload")
    @Multipart
    Call<BaseResult<UpFile.DataBean>> uploadFile(
            @Part("description")RequestBody bodys,
            @Part MultipartBody.Part file
    );

    /**
     * civil/entry and civil/institution are session-only; institution_index takes
     * InstitutionRequestBean.
     */
    @POST("civil/entry")
    Call<CivilEntryResult> civil_entry(
            @Body SessionParam param
    );

    @POST("civil/institution")
    Call<CivilInstitutionResult> civil_institution(
            @Body SessionParam param
    );

    @POST("institution/index")
    Call<InstitutionListResult> institution_index(
            @Body InstitutionRequestBean param
    );

    /**
     * civil/policy/config decodes MentalityAppointmentConfigResult, the type
     * psychology/appointment/config also uses, so both config screens share parsing.
     */
    @POST("civil/policy/config")
    Call<MentalityAppointmentConfigResult> civil_policy_config(
            @Body SessionParam param
    );

    /**
     * Civil policy consultations are paged with OffsetParam and read by id with SessionAndIdParam;
     * create and reply create use their own request beans.
     */
    @POST("civil/policy/index")
    Call<PolicyConsultationListResult> civil_policy_index(
            @Body OffsetParam param
    );

    @POST("civil/policy/detail")
    Call<PolicyConsultationDetailResult> civil_policy_detail(
            @Body SessionAndIdParam param
    );

    @POST("civil/policy/create")
    Call<EmptyResult> civil_policy_create(
            @Body PolicyConsultationCreateRequestBean param
    );

    /**
     * civil/policy/reply/index uses AppointReplyIndexRequestBean from the mentality package, the
     * bean psychology/reply/index also takes.
     */
    @POST("civil/policy/reply/index")
    Call<PolicyConsultationReplyListResult> civil_policy_reply_index(
            @Body AppointReplyIndexRequestBean param
    );

    @POST("civil/policy/reply/create")
    Call<EmptyResult> civil_policy_reply_create(
            @Body PolicyConsultationReplyCreateRequestBean param
    );

    /**
     * The method named psychological posts to psychology/entry and decodes MentalityEntryResult.
     */
    @POST("psychology/entry")
    Call<MentalityEntryResult> psychological(
            @Body SessionParam param
    );

    /**
     * realName/save sends RealNmaeParam and decodes a raw BaseResult.
     */
    @POST("realName/save")
    Call<BaseResult> activityRealNameSave(
            @Body RealNmaeParam param
    );

    /**
     * consultants pages with OffsetParam; consultant (next) fetches one entry with
     * MentalityPersonInfoRequestBean.
     */
    @POST("psychology/consultants")
    Call<MentalityPersonListResult> consultants(
            @Body OffsetParam param
    );

    @POST("psychology/consultant")
    Call<MentalityPersonInfoResult> consultant(
            @Body MentalityPersonInfoRequestBean param
    );

    @POST("psychology/appointment/config")
    Call<MentalityAppointmentConfigResult> appointment_config(
            @Body SessionParam param
    );

    /**
     * Appointment index, detail and create follow the same index, detail and create pattern as the
     * civil policy calls, each with its own types.
     */
    @POST("psychology/appointment/index")
    Call<MentalityAppointmentListResult> appointment_index(
            @Body OffsetParam param
    );

    @POST("psychology/appointment/detail")
    Call<MentalityAppointmentDetailResult> appointment_detail(
            @Body SessionAndIdParam param
    );

    @POST("psychology/appointment/create")
    Call<EmptyResult> appointment_create(
            @Body AppointCreateRequestBean param
    );

    /**
     * comment/create decodes a CommentListResult rather than EmptyResult, the type
     * comment/consultant and comment/appointment also decode.
     */
    @POST("psychology/comment/create")
    Call<CommentListResult> comment_create(
            @Body CommentCreateRequestBean param
    );

    @POST("psychology/reply/index")
    Call<MentalityAppointmentReplyListResult> appointment_reply_index(
            @Body AppointReplyIndexRequestBean param
    );

    @POST("psychology/reply/create")
    Call<EmptyResult> appointment_reply(
            @Body AppointReplyCreateRequestBean param
    );

    /**
     * comment_consultant pages with CommentListRequestBean, while comment_appointment needs only
     * an id in SessionAndIdParam.
     */
    @POST("psychology/comment/consultant")
    Call<CommentListResult> comment_consultant(
            @Body CommentListRequestBean param
    );

    @POST("psychology/comment/appointment")
    Call<CommentListResult> comment_appointment(
            @Body SessionAndIdParam param
    );

    /**
     * legalAdvisers and psychologists share OffsetParam and LegalAdvisersResult.
     */
    @POST("village/legalAdvisers")
    Call<LegalAdvisersResult> legalAdvisers(
            @Body OffsetParam param
    );

    @POST("village/psychologists")
    Call<LegalAdvisersResult> psychologists(
            @Body OffsetParam param
    );

    /**
     * Of the disaster report endpoints, entry and region are session-only, while received and
     * posed page with OffsetParam and decode DisasterListResult.
     */
    @POST("disaster/report/entry")
    Call<DisasterReportEntryResult> disaster_report_entry(
            @Body SessionParam param
    );

    @POST("disaster/report/received")
    Call<DisasterListResult> disaster_report_received(
            @Body OffsetParam param
    );

    @POST("disaster/report/posed")
    Call<DisasterListResult> disaster_report_posed(
            @Body OffsetParam param
    );

    /**
     * Report detail by id decodes DisasterHandsUpDetailResult.
     */
    @POST("disaster/report/detail")
    Call<DisasterHandsUpDetailResult> disaster_report_detail(
            @Body SessionAndIdParam param
    );

    @POST("disaster/region/available")
    Call<DisasterRegionResult> disaster_region(
            @Body SessionParam param
    );

    /**
     * disaster/report/save sends DisasterSaveRequestBean and returns EmptyResult.
     */
    @POST("disaster/report/save")
    Call<EmptyResult> disaster_report_save(
            @Body DisasterSaveRequestBean param
    );

    /**
     * entry/disaster puts the segments in the reverse order of the disaster/ paths around it, so
     * the two cannot be built from a shared prefix.
     */
    @POST("entry/disaster")
    Call<DisasterEntryResult> disaster_entry(
            @Body SessionParam param
    );

    /**
     * disaster/comment/list decodes QaCommentListResult from QuestionListParam, the same pairing
     * qa_comment_list uses.
     */
    @POST("disaster/comment/list")
    Call<QaCommentListResult> disaster_comment_list(
            @Body QuestionListParam param
    );

    @POST("disaster/report/reply/index")
    Call<QuestionReplyListResult> disaster_report_reply_list(
            @Body QuestionListParam param
    );

    @POST("disaster/report/reply/save")
    Call<EmptyResult> disaster_report_reply(
            @Body PolicyReplyParam param
    );

    @POST("disaster/report/comment/save")
    Call<EmptyResult> disaster_report_comment(
            @Body CommentsParam param
    );
    /**
     * 首页
     * @param param
     * @return
     */
    @POST("homepage/entry")
    Call<HomepageEntryResult> homepageEntry(
            @Body HomepageEntryParam param
    );

    /**
     * 获取乡村宝
     * @param param
     * @return
     */
    @POST("luckyDraw/coupon/index")
    Call<CouponResult> couponIndex(
            @Body SessionIdParam param
    );

    /**
     * luckyDraw/notify sends LuckNotifyParam and decodes LuckNotifyResult.
     */
    @POST("luckyDraw/notify")
    Call<LuckNotifyResult> luckDrawNotify(
            @Body LuckNotifyParam param
    );

    /**
     * 获取项目列表
     * @param param
     * @return
     */
    @POST("foundation/list")
    Call<FoundationListResult> foundationList(
            @Body FoundationOrgParam param
    );

    /**
     * 获取项目分类
     * @param param
     * @return
     */
    @POST("foundation/getFoundationType")
    Call<FoundationTypeListResult> foundationType(
            @Body FoundationOrgParam param
    );

    /**
     * 基金会公约详情
     * @param param
     * @return
     */
    @POST("foundation/android/convention")
    Call<FoundationConventionResult> foundationConvention(
            @Body OffsetParam param
    );

    /**
     * The request bean for foundation/entry is imported from a result package, not a param
     * package.
     */
    @POST("foundation/entry")
    Call<FoundationEntryResult> foundation_entry(
            @Body FoundationEntryRequestBean param
    );

    /**
     * The community list pages with OffsetAndSizeParam; the detail call takes
     * SelfGovernDetailParam.
     */
    @POST("foundation/community/list")
    Call<SelfGovernListResult> selfGovernList(
            @Body OffsetAndSizeParam param
    );

    @POST("foundation/community/detail")
    Call<SelfGovernDetailResult> selfGoverndetail(
            @Body SelfGovernDetailParam param
    );

    /**
     * activityList is overloaded. GroupIdParam posts to activity/list for GroupEventResult;
     * ActivityListParam posts to capable/activity/list for VolunteerListResult.
     */
    @POST("activity/list")
    Call<GroupEventResult> activityList(
            @Body GroupIdParam param
    );

    /**
     * myActivity shares ActivityListParam and VolunteerListResult with capable/activity/list.
     */
    @POST("capable/activity/myActivity")
    Call<VolunteerListResult> activityMyActivityList(
            @Body ActivityListParam param
    );

    /**
     * signDown and signUp both send ActivityParam and decode a raw BaseResult.
     */
    @POST("capable/activity/signDown")
    Call<BaseResult> activitySignDown(
            @Body ActivityParam param
    );

    /**
     * activity/findOne and activity/member also take ActivityParam; member decodes BaseResult
     * typed with BaseData.
     */
    @POST("activity/findOne")
    Call<GroupEventDetailsResult> activityFindOne(
            @Body ActivityParam param
    );

    @POST("activity/member")
    Call<BaseResult<BaseData>> activityMember(
            @Body ActivityParam param
    );
    /**
     * activityLog and member under capable/activity share ActivityLogListParam. activityLog
     * decodes a raw BaseResult; member decodes VolunteerApplicantListResult.
     */
    @POST("capable/activity/activityLog")
    Call<BaseResult> activityLogList(
            @Body ActivityLogListParam param
    );

    /**
     * Saves a log entry with ActivityRecordParam and decodes a raw BaseResult.
     */
    @POST("capable/activity/activityLogSave")
    Call<BaseResult> activityLogSave(
            @Body ActivityRecordParam param
    );

    @POST("capable/activity/category")
    Call<VolunteerCategoryResult> activityCategoryList(
            @Body SessionParam param
    );

    /**
     * pushActivity sends EventCreateParam2 while activity/save sends EventCreateParam. Both decode
     * BaseResult typed with BaseData.
     */
    @POST("capable/activity/pushActivity")
    Call<BaseResult<BaseData>> creatActivity(
            @Body EventCreateParam2 param
    );

    @POST("capable/activity/list")
    Call<VolunteerListResult> activityList(
            @Body ActivityListParam param
    );

    /**
     * capable/activity/findOne decodes VolunteerActivityDetailResult, while activity/findOne
     * decodes GroupEventDetailsResult from the same ActivityParam class.
     */
    @POST("capable/activity/findOne")
    Call<VolunteerActivityDetailResult> activityDetail(
            @Body ActivityParam param
    );

    @POST("capable/activity/signUp")
    Call<BaseResult> ativitySignUp(
            @Body ActivityParam param
    );

    /**
     * capable/activity/del uses ActivityParam, whereas activity/del uses EventParam.
     */
    @POST("capable/activity/del")
    Call<BaseResult> activityDelete(
            @Body ActivityParam param
    );

    @POST("capable/activity/member")
    Call<VolunteerApplicantListResult> activityMemberList(
            @Body ActivityLogListParam param
    );

    /**
     * capable/types is session-only; capable/apply sends CapableApplyParam.
     */
    @POST("capable/types")
    Call<CapableTypesResult> capableTypes(
            @Body SessionParam param
    );

    @POST("capable/apply")
    Call<EmptyResult> capableApply(
            @Body CapableApplyParam param
    );

    /**
     * Every region call decodes RegionDetailResult except regionTouristModify. regionSearch uses
     * RegionSearchParam.
     */
    @POST("region/search")
    Call<RegionDetailResult> regionSearch(
            @Body RegionSearchParam param
    );
    /**
     * tourist/home and region/detail use SessionIdParam; tourist/get uses SessionParam.
     */
    @POST("region/tourist/home")
    Call<RegionDetailResult> regionChangeToHome(
            @Body SessionIdParam param
    );

    @POST("region/tourist/get")
    Call<RegionDetailResult> regionTouristGet(
            @Body SessionParam param
    );

    @POST("region/detail")
    Call<RegionDetailResult> regionDetail(
            @Body SessionIdParam param
    );

    /**
     * region/tourist/modify reuses ModifyInfoParam, the same body user/modify takes.
     */
    @POST("region/tourist/modify")
    Call<EmptyResult> regionTouristModify(
            @Body ModifyInfoParam param
    );

    /**
     * subsidiary and subsidiary/superior share SissionIdAndParentIdParam; the parent id in the
     * body selects whose child regions are returned.
     */
    @POST("region/subsidiary")
    Call<RegionDetailResult> resionSubsidiary(
            @Body SissionIdAndParentIdParam param
    );

    @POST("region/subsidiary/superior")
    Call<RegionDetailResult> resionIndex(
            @Body SissionIdAndParentIdParam param
    );

    /**
     * activity/collected sends EventCollectParam and returns EmptyResult.
     */
    @POST("activity/collected")
    Call<EmptyResult> activityCollected(
            @Body EventCollectParam param
    );

    @POST("activity/del")
    Call<EmptyResult> activityDel(
            @Body EventParam param
    );

    /**
     * addLog decodes StatusResult, while the log delete that follows decodes only EmptyResult.
     */
    @POST("activity/addLog")
    Call<StatusResult> activityAddLog(
            @Body EventLogCreateParam param
    );

    @POST("activity/log/del")
    Call<EmptyResult> activityLogDel(
            @Body EventLogParam param
    );

    @POST("activity/save")
    Call<BaseResult<BaseData>> activitySave(
            @Body EventCreateParam param
    );

    /**
     * Reply add and delete take EventCommentParam and EventReplyParam.
     */
    @POST("activity/reply/add")
    Call<EmptyResult> activityReplyAdd(
            @Body EventCommentParam param
    );

    @POST("activity/reply/del")
    Call<EmptyResult> activityReplyDel(
            @Body EventReplyParam param
    );

    /**
     * survey/collected takes SurveyCollectParam; delete and findOne take SurveyParam.
     */
    @POST("survey/collected")
    Call<EmptyResult> surveyCollected(
            @Body SurveyCollectParam param
    );

    @POST("survey/delete")
    Call<StatusResult> surveyDelete(
            @Body SurveyParam param
    );

    @POST("survey/list")
    Call<SurveyListResult> surveyList(
            @Body GroupOffsetParam param
    );

    @POST("survey/findOne")
    Call<SurveyResult> surveyFindOne(
            @Body SurveyParam param
    );

    /**
     * survey/submit and polls/submit both send SubmitSurveyParam and decode BaseResult typed with
     * BaseData; only the path prefix differs.
     */
    @POST("survey/submit")
    Call<BaseResult<BaseData>> surveyVoteSubmit(
            @Body SubmitSurveyParam param
    );

    /**
     * Survey creation sends VoteCreateParam.
     */
    @POST("survey/create")
    Call<BaseResult<BaseData>> surveyCreate(
            @Body VoteCreateParam param
    );

    @POST("polls/submit")
    Call<BaseResult<BaseData>> surveySubmit(
            @Body SubmitSurveyParam param
    );

    /**
     * polls/available takes SuveyWSRequestBean from the workstation package.
     */
    @POST("polls/available")
    Call<SurveyListResult> surveyAvailable(
            @Body SuveyWSRequestBean param
    );

    /**
     * polls/history pages with OffsetParam; detail and history/detail share SurveyQuestionParam
     * and SurveyQuestionResult.
     */
    @POST("polls/history")
    Call<SurveyListResult> surveyHistroyList(
            @Body OffsetParam param
    );

    @POST("polls/detail")
    Call<SurveyQuestionResult> surveyDetail(
            @Body SurveyQuestionParam param
    );

    @POST("polls/history/detail")
    Call<SurveyQuestionResult> surveyQuestionHistoryDetail(
            @Body SurveyQuestionParam param
    );

    /**
     * qa/list takes the QaListRequestBean imported from the baishi bean package.
     */
    @POST("qa/list")
    Call<QaListResult> qa_list(
            @Body QaListRequestBean param
    );

  /**
   * qa_contentTypes is overloaded on one path with two classes both named QaListRequestBean in
   * different packages. The fully qualified names select the net.param request and the net.result
   * content-type result, so the package of the caller's argument type decides the overload and the
   * result type.
   */
  @POST("qa/contentTypes")
  Call<com.renrevia.app.folk.common.net.result.QaContentTypeResult> qa_contentTypes(
          @Body com.renrevia.app.folk.common.net.param.QaListRequestBean param
  );

    /**
     * qa/options also uses the fully qualified net.param request and net.result content-type
     * result, not the imported baishi classes.
     */
    @POST("qa/options")
    Call<com.renrevia.app.folk.common.net.result.QaContentTypeResult> qa_options(
          @Body com.renrevia.app.folk.common.net.param.QaListRequestBean param
    );

    /**
     * Overload chosen by the imported baishi QaListRequestBean; it decodes the baishi
     * QaContentTypeResult.
     */
    @POST("qa/contentTypes")
    Call<QaContentTypeResult> qa_contentTypes(
            @Body QaListRequestBean param
    );

    /**
     * qa/create sends QaCreateRequestBean and returns EmptyResult.
     */
    @POST("qa/create")
    Call<EmptyResult> qa_create(
            @Body QaCreateRequestBean param
    );

    /**
     * detail and reply/detail both take SessionAndIdParam.
     */
    @POST("qa/detail")
    Call<QaDetailResult> qa_detail(
            @Body SessionAndIdParam param
    );

    @POST("qa/reply/detail")
    Call<QaReplyDetailResult> qa_reply_detail(
            @Body SessionAndIdParam param
    );

    /**
     * reply/list and subReply/list decode QaReplyListResult from different request beans.
     * reply/create and subReply/create share QaReplyCreateRequestBean and QaSaveReplyResult.
     */
    @POST("qa/reply/list")
    Call<QaReplyListResult> qa_reply_list(
            @Body QaReplyListRequestBean param
    );

    @POST("qa/reply/create")
    Call<QaSaveReplyResult> qa_reply_create(
            @Body QaReplyCreateRequestBean param
    );

    @POST("qa/subReply/list")
    Call<QaReplyListResult> qa_subReply_list(
            @Body QaSubReplyListRequestBean param
    );

    @POST("qa/subReply/create")
    Call<QaSaveReplyResult> qa_subReply_create(
            @Body QaReplyCreateRequestBean param
    );

    /**
     * qa/comment/list pairs QuestionListParam with QaCommentListResult.
     */
    @POST("qa/comment/list")
    Call<QaCommentListResult> qa_comment_list(
            @Body QuestionListParam param
    );

    /**
     * workbench/getRemindType decodes the net.result QaContentTypeResult through its fully
     * qualified name.
     */
    @POST("workbench/getRemindType")
    Call<com.renrevia.app.folk.common.net.result.QaContentTypeResult> workbench_remind_type(
            @Body SessionParam param
    );

    /**
     * entry/board is session-only; info/list, save, public and unPublic make up the board calls.
     */
    @POST("entry/board")
    Call<BoardEntryResult> board_entry(
            @Body SessionParam param
    );

    @POST("info/list")
    Call<BoardListResult> boardList(
            @Body SessionIdParam param
    );

    @POST("info/save")
    Call<EmptyResult> boardSave(
            @Body BoardSaveParam param
    );

    /**
     * unPublic and public share SessionAndIdParam; the path decides which state the item is moved
     * to.
     */
    @POST("info/unPublic")
    Call<EmptyResult> boardUnPblic(
            @Body SessionAndIdParam param
    );

    @POST("info/public")
    Call<EmptyResult> boardPublic(
            @Body SessionAndIdParam param
    );

    /**
     * Two methods post to task/index. taskIndex sends SessionIdParam and decodes TaskIndexResult;
     * taskList sends TaskListParam and decodes TaskListResult.
     */
    @POST("task/index")
    Call<TaskIndexResult> taskIndex(
            @Body SessionIdParam param
    );

    /**
     * moment/favourList sits among the task calls; it sends MomentFavorListParam and decodes
     * FavorListResult.
     */
    @POST("moment/favourList")
    Call<FavorListResult> momentMoreFavourList(
            @Body MomentFavorListParam param
    );

    @POST("task/index")
    Call<TaskListResult> taskList(
            @Body TaskListParam param
    );

    /**
     * task/detail and task/details (further down) both send SessionAndIdParam and decode
     * TaskDetailResult; the paths differ only by a trailing s.
     */
    @POST("task/detail")
    Call<TaskDetailResult> taskDetail(
            @Body SessionAndIdParam param
    );

    @POST("task/update")
    Call<EmptyResult> taskUpdate(
            @Body TaskStatusParam param
    );

    /**
     * task/report/post submits a report; task/report reads one.
     */
    @POST("task/report/post")
    Call<EmptyResult> taskPost(
            @Body TaskReportParam param
    );

    /**
     * task/report is declared twice. taskReport decodes TaskResponResult and taskGetReport decodes
     * TaskReportResult, both from SessionAndTaskIdParam.
     */
    @POST("task/report")
    Call<TaskResponResult> taskReport(
            @Body SessionAndTaskIdParam param
    );

    /**
     * task/locations and patrol/start share TaskLocationParam.
     */
    @POST("task/locations")
    Call<TaskLocationResult> taskLocations(
            @Body TaskLocationParam param
    );

    /**
     * The management list reuses TaskListParam and decodes TaskMgrListResult.
     */
    @POST("task/mgmt/list")
    Call<TaskMgrListResult> taskMgrList(
            @Body TaskListParam param
    );

    /**
     * task/mgmt/target and info/mgmt/notice/target are session-only and both decode
     * TaskTargetResult.
     */
    @POST("task/mgmt/target")
    Call<TaskTargetResult> taskMgrTarget(
            @Body SessionParam param
    );

    /**
     * create and voiceCreate share TaskMgrCreateParam.
     */
    @POST("task/mgmt/create")
    Call<EmptyResult> taskMgrCreate(
            @Body TaskMgrCreateParam param
    );

    @POST("task/mgmt/voiceCreate")
    Call<EmptyResult> taskMgrVoiceCreate(
            @Body TaskMgrCreateParam param
    );

    @POST("task/mgmt/detail")
    Call<TaskMgrDetailsResult> taskMgrDetails(
            @Body SessionAndIdParam param
    );

    /**
     * action, report and finish take SessionAndTaskIdParam.
     */
    @POST("task/mgmt/action")
    Call<TaskMgrActionResult> taskMgrAction(
            @Body SessionAndTaskIdParam param
    );

    @POST("task/mgmt/report")
    Call<TaskMgrReportResult> taskMgrReport(
            @Body SessionAndTaskIdParam param
    );

    /**
     * The management report post reuses the TaskReportParam from task/report/post.
     */
    @POST("task/mgmt/report/post")
    Call<EmptyResult> taskMgrReportPost(
            @Body TaskReportParam param
    );

    @POST("task/mgmt/finish")
    Call<EmptyResult> taskMgrFinish(
            @Body SessionAndTaskIdParam param
    );

    /**
     * Notice management create sends NoticeMgrCreateParam; the index pages with OffsetParam.
     */
    @POST("info/mgmt/notice/create")
    Call<EmptyResult> noticeMgrCreate(
            @Body NoticeMgrCreateParam param
    );

    @POST("info/mgmt/notice/index")
    Call<NoticeMgrResult> noticeMgrList(
            @Body OffsetParam param
    );

    @POST("info/mgmt/notice/target")
    Call<TaskTargetResult> noticeMgrTarget(
            @Body SessionParam param
    );

    @POST("task/details")
    Call<TaskDetailResult> taskDetails(
            @Body SessionAndIdParam param
    );

    /**
     * Clue calls: add, list by task with SessionAndTaskIdParam, detail with SessionAndClueIdParam,
     * and addition with ClueReplyParam.
     */
    @POST("clue/add")
    Call<EmptyResult> clueAdd(
            @Body ClueAddParam param
    );

    @POST("clue/list")
    Call<ClueListResult> clueList(
            @Body SessionAndTaskIdParam param
    );

    @POST("clue/detail")
    Call<ClueDetailResult> clueDetail(
            @Body SessionAndClueIdParam param
    );

    @POST("clue/saveAddition")
    Call<EmptyResult> clueSaveAddition(
            @Body ClueReplyParam param
    );

    /**
     * patrol/start decodes PatrolStartResult; patrol/stop takes SessionAndIdParam.
     */
    @POST("patrol/start")
    Call<PatrolStartResult> patrolStart(
            @Body TaskLocationParam param
    );

    @POST("patrol/stop")
    Call<EmptyResult> patrolStop(
            @Body SessionAndIdParam param
    );

    /**
     * The pushVoice toggle is session-only and returns EmptyResult.
     */
    @POST("user/pushVoice/toggle")
    Call<EmptyResult> pushVoiceToggle(
            @Body SessionParam param
    );

    /**
     * concatSettings, policySettings, homepageSettings and instantMessageSettings share
     * SessionParam and ClientSettingResult.
     */
    @POST("workbench/concatSettings")
    Call<ClientSettingResult> concatSettings(
            @Body SessionParam param
    );

    /**
     * assign/regions and group/regions both decode ZzjgResult.
     */
    @POST("workbench/assign/regions")
    Call<ZzjgResult> getRegions(
            @Body SessionParam param
    );

    @POST("workbench/group/regions")
    Call<ZzjgResult> getGroupRegions(
            @Body SessionParam param
    );

    /**
     * workGroup and departments share WorkGroupRequestBean; the two member variants share
     * WorkGroupMemberRequestBean.
     */
    @POST("workbench/workGroup")
    Call<QunzuResult> getWorkGroup(
            @Body WorkGroupRequestBean param
    );

    @POST("workbench/departments")
    Call<BumenResult> getDepartment(
            @Body WorkGroupRequestBean param
    );

    @POST("workbench/member/workGroup")
    Call<WorkGroupMemberResult> getWorkGroupMember(
            @Body WorkGroupMemberRequestBean param
    );

    @POST("workbench/member/departments")
    Call<DepartmentMemberResult> getDepartmentMember(
            @Body WorkGroupMemberRequestBean param
    );

    /**
     * Member search uses SearchRequestBean and decodes SearchResult.
     */
    @POST("workbench/member/search")
    Call<SearchResult> searchMember(
            @Body SearchRequestBean param
    );

    @POST("workbench/policySettings")
    Call<ClientSettingResult> policySettings(
            @Body SessionParam param
    );

    @POST("workbench/homepageSettings")
    Call<ClientSettingResult> homepageSettings(
            @Body SessionParam param
    );

    @POST("workbench/instantMessageSettings")
    Call<ClientSettingResult> instantMessageSettings(
            @Body SessionParam param
    );

    /**
     * memberInfo sends MemberInfoRequestBean to workbench/member/findOne.
     */
    @POST("workbench/member/findOne")
    Call<MemberInfoResult> memberInfo(
            @Body MemberInfoRequestBean param
    );

    /**
     * saveEventAssign and saveRead use their own workstation beans and return EmptyResult.
     */
    @POST("workbench/saveEventAssign")
    Call<EmptyResult> saveEventAssign(
            @Body SaveEventAssignRequestBean param
    );

    @POST("workbench/saveRead")
    Call<EmptyResult> saveRead(
            @Body SaveReadRequestBean param
    );

    /**
     * The trace comment sends TraceCommentParam; traces are listed with TraceListParam.
     */
    @POST("workbench/comment/create")
    Call<EmptyResult> traceComment(
            @Body TraceCommentParam param
    );

    @POST("workbench/traces")
    Call<TraceQuestionListResult> traceList(
            @Body TraceListParam param
    );

    /**
     * patrol/patrolList uses PatrolParam and decodes TraceMgrListResult.
     */
    @POST("patrol/patrolList")
    Call<TraceMgrListResult> taskMgrPatrolList(
            @Body PatrolParam param
    );

    /**
     * assign and assignRecord use the AssignRequestBean and AssignRecordRequestBean classes.
     */
    @POST("workbench/assign")
    Call<EmptyResult> assign(
            @Body AssignRequestBean param
    );
    @POST("workbench/assignRecord")
    Call<AssignRecordResult> assignRecord(
            @Body AssignRecordRequestBean param
    );

    @POST("task/report")
    Call<TaskReportResult> taskGetReport(
            @Body SessionAndTaskIdParam param
    );

    /**
     * patrol/list/byTask decodes TraceListResult from SessionAndTaskIdParam.
     */
    @POST("patrol/list/byTask")
    Call<TraceListResult> taskPatrolList(
            @Body SessionAndTaskIdParam param
    );

    /**
     * village/index is session-only and decodes VillageOverviewResult.
     */
    @POST("village/index")
    Call<VillageOverviewResult> villageIndex(
            @Body SessionParam param
    );

    @POST("village/entry")
    Call<VillageEntryResult> villageEntry(
            @Body SessionParam param
    );

    /**
     * villageEntry and villageEntry2 decode the same VillageEntryResult from paths with the two
     * segments in opposite order.
     */
    @POST("entry/village")
    Call<VillageEntryResult> villageEntry2(
            @Body SessionParam param
    );

    /**
     * Brief update and image upload use their own village params.
     */
    @POST("village/brief/update")
    Call<EmptyResult> villageBriefUpdate(
            @Body VillageBriefUpdateParam param
    );

    @POST("village/image/upload")
    Call<EmptyResult> villageImageUpload(
            @Body VillageImageUploadParam param
    );

    /**
     * village/moments pages with OffsetParam; village/moments/more takes SearchParam.
     */
    @POST("village/moments")
    Call<VillageMomentsResult> villageMoments(
            @Body OffsetParam param
    );

    @POST("village/moments/more")
    Call<VillageMomentsResult> villageMomentsMore(
            @Body SearchParam param
    );

    /**
     * village/android/info takes ActionParam.
     */
    @POST("village/android/info")
    Call<VillageBusinessResult> villageInfo(
            @Body ActionParam param
    );

    /**
     * The interact calls are entry, remove/recRelated and revoke.
     */
    @POST("interact/entry")
    Call<InteractResult> interactEntry(
            @Body SessionParam param
    );

    @POST("interact/remove/recRelated")
    Call<EmptyResult> removeSystemMessage(
            @Body SessionAndIdParam param
    );

    @POST("interact/revoke")
    Call<EmptyResult> interactRevoke(
            @Body RevokeParam param
    );

    /**
     * local entry and weather are session-only.
     */
    @POST("local/entry")
    Call<HomeTownEntryResult> local_entry(
            @Body SessionParam param
    );

    @POST("local/weather")
    Call<WeatherResult> local_weather(
            @Body SessionParam param
    );

    /**
     * 上传设备号
     * @param param
     * @return
     */
    @POST("vote/deviceId")
    Call<BaseResult> upLoadDeviceId(
            @Body upLoadDeviceIdParam param
    );

    /**
     * version/upgrade sends VersionCheckParam.
     */
    @POST("version/upgrade")
    Call<VersionCheckResult> checkVersion(
            @Body VersionCheckParam param
    );

    /**
     * 查看积分规则tip
     * @param param
     * @return
     */
    @POST("bonus/consumeTip")
    Call<BonusRuleResult> consumeTip(
            @Body BonusRuleParam param
    );

    /**
     * 积分收支明细
     * @param param
     * @return
     */
    @POST("bonus/myself")
    Call<MypointsListResult> myPoint(
            @Body MyPointParam param
    );

    /**
     * fromOtherUser takes SessionIdAndUserIdParam; fromGroup takes GroupIdParam.
     */
    @POST("user/extend/fromOtherUser")
    Call<EmptyResult> fromUser(
           @Body SessionIdAndUserIdParam param
    );

    @POST("user/extend/fromGroup")
    Call<EmptyResult> fromGroup(
            @Body GroupIdParam param
    );

    /**
     * 增加积分
     * @param param
     * @return
     */
    @POST("user/bonusPoint/add")
    Call<BonusPointResult> addPoint(
            @Body BonusPointAddParam param
    );

    /**
     * 签到信息详情
     * @param param
     * @return
     */
    @POST("attd/detail")
    Call<GpsDetailResult> GpsDetails(
            @Body GpsDetailParam param
    );
}
