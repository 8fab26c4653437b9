#parse("jes/eagles/vm/crudGrid.js")
Ext.onReady(function() {
	crudGrid({title: '公共参数', ssId: '$ssId', listF: '*.rm0103', editF: 'rm.0103', list: 'riskParams.ajax',
		insert: 'insertParam.ajax', update: 'updateParam.ajax', del: 'deleteParam.ajax',
		fields: [{name: 'paramId', text: '参数ID', width: 150}, {name: 'paramName', text: '参数名称', width: 200},
			{name: 'paramVal', text: '参数值'}]});
});
